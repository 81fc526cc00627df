/*
 * Label owner that also exposes the LabelModel it uses.
 */
package app.labeling;

public interface LabelNode extends LabelOwner {
    LabelModel getModel();
}
