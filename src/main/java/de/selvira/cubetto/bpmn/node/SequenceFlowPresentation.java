/*
 * Supplies the BPMN property and type keys that the SequenceFigure base uses to follow sequence
 * flows between objects and to group objects by swimlane. nextObject and previousObject follow the
 * drain and source links, and resolveObject finds an object's swimlane. getSiblings lists the
 * swimlanes of the object's pool, sorted by a key that depends on layout orientation.
 */
package de.selvira.cubetto.bpmn.node;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.SequenceFigure;

import java.util.ArrayList;
import java.util.List;

public class SequenceFlowPresentation extends SequenceFigure {
    public SequenceFlowPresentation(collect.linked.Node line, PresentationObject object) {
        super(line, object);
    }

    @Override
    public String forwardRelationKey() {
        return "BPMN_SEQUENCE_FLOW__DRAIN";
    }

    @Override
    public String objectTypeKey() {
        return "BPMN_SEQUENCE_FLOW";
    }

    @Override
    public String forwardConnectionKey() {
        return "BPMN_SEQUENCE_FLOW_OBJECT__INCOMING";
    }

    @Override
    public String backwardConnectionKey() {
        return "BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING";
    }

    @Override
    public String backwardRelationKey() {
        return "BPMN_SEQUENCE_FLOW__SOURCE";
    }

    @Override
    public String getRelationName() {
        return "BPMN_SWIMLANE";
    }

    @Override
    public String getPropertyName() {
        return "BPMN_SWIMLANE";
    }

    @Override
    public boolean isConnectable(PresentationObject object) {
        // Every object is accepted as a connection end.
        return true;
    }

    @Override
    public PresentationObject nextObject(PresentationObject object) {
        return ConnectorShape.findLinkedObject("BPMN_SEQUENCE_FLOW__DRAIN", object);
    }

    @Override
    public PresentationObject previousObject(PresentationObject object) {
        return ConnectorShape.findLinkedObject("BPMN_SEQUENCE_FLOW__SOURCE", object);
    }

    @Override
    public PresentationObject resolveObject(PresentationObject object) {

        return SwimlaneNode.findSwimlane(object);
    }

    @Override
    public List<PresentationObject> getSiblings(PresentationObject object) {

        // The sort key passed to Presentation.sort is 2 in vertical layout and 1 otherwise.
        int key = (this.isVerticalLayout() ? 2 : 1);
        ArrayList<PresentationObject> pos = new ArrayList<PresentationObject>();
        PresentationObject parent = PoolNode.findPoolObject(object);

        List<PresentationObject> presos = this.getPresentationObject()
                .getPresentation().getPresentationObjects();

        // A swimlane is kept when its pool is the very same object as the given object's pool, so
        // when findPoolObject returns null for both, they match too. Candidates come from this
        // figure's own presentation, not from the presentation of the given object.
        for (PresentationObject pres : presos) {

            if (SwimlaneNode.isSwimlane(pres)
                    && (PoolNode.findPoolObject(pres) == parent))
                pos.add(pres);
        }

        return Presentation.sort(pos, key, false);
    }
}
