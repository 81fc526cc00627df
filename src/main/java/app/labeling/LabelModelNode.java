/*
 * Node base that also carries a settable LabelModel, returned through LabelNode's getModel; it is
 * null until setModel is called.
 */
package app.labeling;

public class LabelModelNode extends NodeBase implements LabelNode {

    private LabelModel model;

    @Override
    public LabelModel getModel() {
        return model;
    }

    public void setModel(LabelModel model) {
        this.model = model;
    }
}
