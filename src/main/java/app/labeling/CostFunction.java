package app.labeling;

/**
 * Cost of placing a label at a candidate position; lower is better.
 */
public interface CostFunction {
    double score(LabelInfo candidate);
}
