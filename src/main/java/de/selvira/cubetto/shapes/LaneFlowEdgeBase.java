/*
 * Configures SequenceFigure for flow-linked nodes held in lanes: SL_PT_DRAIN and SL_PT_INCOMING
 * are its forward keys, SL_PT_SOURCE and SL_PT_OUTGOING its backward keys, neighbours are reached
 * through the drain and source links, and the containing object is the node's lane. ImageShapeBase
 * extends it, so every image and icon node in this package inherits this wiring.
 */
package de.selvira.cubetto.shapes;

import collect.linked.Node;

import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.SequenceFigure;

import java.util.ArrayList;
import java.util.List;

public class LaneFlowEdgeBase extends SequenceFigure {

    public LaneFlowEdgeBase(Node selection, PresentationObject presentationObject) {
        super(selection, presentationObject);
    }

    @Override
    public String forwardRelationKey() {
        return "SL_PT_DRAIN";
    }

    @Override
    public String objectTypeKey() {
        return "SL_OT_FLOW";
    }

    @Override
    public String forwardConnectionKey() {
        return "SL_PT_INCOMING";
    }

    @Override
    public boolean isVerticalLayout() {
        // True when the presentation's orientation check with value 2 holds; getSiblings uses it
        // to choose the sort direction.
        return getPresentationObject().getPresentation().isLayoutOrientation(2);
    }

    @Override
    public String backwardConnectionKey() {
        return "SL_PT_OUTGOING";
    }

    @Override
    public String backwardRelationKey() {
        return "SL_PT_SOURCE";
    }

    @Override
    public String getRelationName() {
        return "SL_OT_LANE";
    }

    @Override
    public String getPropertyName() {
        return "SL_PT_LANE";
    }

    @Override
    public boolean isConnectable(PresentationObject o) {
        return true;
    }

    @Override
    public PresentationObject nextObject(PresentationObject obj) {
        return ConnectorShape.findLinkedObject("SL_PT_DRAIN", obj);
    }

    @Override
    public PresentationObject previousObject(PresentationObject obj) {
        return ConnectorShape.findLinkedObject("SL_PT_SOURCE", obj);
    }

    @Override
    public PresentationObject resolveObject(PresentationObject obj) {
        // Null when obj has no SL_PT_LANE link to a lane shown in the same presentation.
        return Swimlane.findLaneOf(obj);
    }

    @Override
    public List<PresentationObject> getSiblings(PresentationObject container) {

        // 2 for a vertical layout, 1 otherwise, passed on to Presentation.sort.
        int moveDirection = isVerticalLayout() ? 2 : 1;

        // Collect the lanes of the presentation.
        ArrayList<PresentationObject> siblings = new ArrayList<>();
        // Every lane of this figure's presentation is collected, in the order the presentation
        // returns them, before sorting.
        for (PresentationObject o : getPresentationObject().getPresentation().getPresentationObjects()) {
            if (!Swimlane.isLane(o)) {
                continue;
            }

            siblings.add(o);
        }

        return Presentation.sort(siblings, moveDirection, false);
    }
}
