/*
 * Declares the single scoring hook for candidate positions.
 */
package app.labeling;

/**
 * Score of placing a label at a candidate position; higher is better.
 */
public interface CostFunction {
    double score(LabelInfo candidate);
}
