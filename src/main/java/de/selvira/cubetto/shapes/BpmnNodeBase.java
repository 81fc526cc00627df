/*
 * Common base for node figures that take part in the BPMN layout: each reports renderer type 7
 * and, once prepared on a host node, stores 2 for that node in the BPMN node-type map.
 */
package de.selvira.cubetto.shapes;

import collect.linked.DataMap;
import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;

public abstract class BpmnNodeBase extends ImageShapeBase {

    public BpmnNodeBase(Node host, PresentationObject obj) {
        super(host, obj);
    }

    @Override
    public int getRendererType() { return 7; }

    @Override
    public void prepare() {
        super.prepare();

        if (getHost() != null) {
            DataMap map = (DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
            map.setInt(getHost(), 2);
        }

    }
}
