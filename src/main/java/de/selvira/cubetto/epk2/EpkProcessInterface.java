/*
 * Draws an EPK process interface as a grey rounded rectangle sized to its name. Apart from its
 * type key and colours, prepare and createShape follow the same steps as for an EPK function.
 */
package de.selvira.cubetto.epk2;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Node;
import collect.linked.DataMap;

public class EpkProcessInterface extends EpkFlowNodeBase {
    
    public EpkProcessInterface(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    /**
     * True only when the presentation object's type key is exactly EPK_PROCESS_INTERFACE; a null
     * key gives false.
     */
    public static boolean isProcessInterface(PresentationObject presentationObject) {
        return "EPK_PROCESS_INTERFACE".equals(presentationObject.getPresentationObjectType().getName("key"));
    }
    
    @Override
    public void prepare() {
        super.prepare();
        if (getHost() != null) {
            ((DataMap) getHost().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY")).setInt(getHost(), 3);
        }
        getSelection().setTextAndSize(getObjectName(), new FloatPair(100f,50f));
        // The size is taken from the label's preferred size after its text is set, so this order
        // matters.
        setSize(getSelection().getPreferredSize());
        setFillColor(ColorUtils.rgb(235.0f, 235.0f, 235.0f));
        setStrokeColor(ColorUtils.rgb(122.0f, 122.0f, 122.0f));
        setFillEnabled(true);
    }

    @Override
    public CubettoPath createShape() {
        return ShapeFactory.roundedRect(getBounds2(), 5.0f);
    }
}
