/*
 * Abstract behaviour for figures whose presentation object is linked to neighbouring objects
 * through connections and properties named by keys that subclasses supply. In the vertical layout,
 * move requests allow only left and right; in any other layout they allow only up and down. Each
 * move is allowed only when the neighbour found through the matching connection has a next or
 * previous object that the subclass accepts as connectable. Forward moves run relinkForward and
 * backward moves run relinkBackward. Both rewire links by exchanging properties with
 * swapProperties or rebuilding them with reconnectProperty. deleteObject swaps the neighbours'
 * links before the base deletion runs.
 */
package de.selvira.cubetto.render;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import collect.linked.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ConnectorBehavior extends BaseFigure {
    public ConnectorBehavior(Node node, PresentationObject presentationObject) {
        super(node, presentationObject);
    }

    /**
     * Connection keys pick the connections searched for neighbours and name the target side in
     * reconnectProperty. Relation keys name the properties that are swapped or rebuilt when
     * relinking.
     */
    public abstract String backwardConnectionKey();

    public abstract String backwardRelationKey();

    /**
     * Down and up exist only outside the vertical layout. Down needs a backward link and up a
     * forward link, matching moveDown to relinkBackward and moveUp to relinkForward.
     */
    @Override
    public boolean canMoveDown() {
        return !this.isVerticalLayout() && this.hasBackwardLink();
    }

    /**
     * Left and right exist only in the vertical layout. Left needs a forward link and right a
     * backward link, matching moveLeft to relinkForward and moveRight to relinkBackward.
     */
    @Override
    public boolean canMoveLeft() {
        return this.isVerticalLayout() && this.hasForwardLink();
    }

    @Override
    public boolean canMoveRight() {
        return this.isVerticalLayout() && this.hasBackwardLink();
    }

    @Override
    public boolean canMoveUp() {
        return !this.isVerticalLayout() && this.hasForwardLink();
    }

    @Override
    public void deleteObject() {
        // Both neighbours must exist and each must have an object beyond it; otherwise the object
        // is deleted with no change to the neighbours' links.
        PresentationObject forward = this.findForwardNeighbor(this.getPresentationObject());
        if (forward != null && this.previousObject(forward) != null) {
            PresentationObject backward = this.findBackwardNeighbor(this.getPresentationObject());
            if (backward != null && this.nextObject(backward) != null) {
                // The backward and forward neighbours trade their backward-relation properties
                // before this object goes away.
                this.swapProperties(this.backwardRelationKey(), backward, forward);
            }
        }

        // Runs in every case and only after the neighbours were looked up, since they are found
        // through this object's connections.
        super.deleteObject();
    }

    public abstract String forwardConnectionKey();

    public abstract String forwardRelationKey();

    /**
     * Returns the first object reached through the backward connection key whose type name equals
     * objectTypeKey(). Connected objects of other types are skipped, and null is returned when
     * none match.
     */
    public PresentationObject findBackwardNeighbor(PresentationObject presentationObject) {
        for (PresentationObject connected : presentationObject.getConnections(this.backwardConnectionKey(), "key")) {
            if (this.objectTypeKey().equals(connected.getPresentationObjectType().getName("key"))) {
                return connected;
            }
        }

        return null;
    }

    /**
     * Same lookup as findBackwardNeighbor, over the forward connection key.
     */
    public PresentationObject findForwardNeighbor(PresentationObject presentationObject) {
        for (PresentationObject connected : presentationObject.getConnections(this.forwardConnectionKey(), "key")) {
            if (this.objectTypeKey().equals(connected.getPresentationObjectType().getName("key"))) {
                return connected;
            }
        }

        return null;
    }

    /**
     * True only when a backward neighbour exists, it has a next object, and the subclass accepts
     * that object as connectable.
     */
    public boolean hasBackwardLink() {
        PresentationObject neighbor = this.findBackwardNeighbor(this.getPresentationObject());
        if (neighbor != null) {
            neighbor = this.nextObject(neighbor);
            return neighbor != null && this.isConnectable(neighbor);
        } else {
            return false;
        }
    }

    /**
     * True only when a forward neighbour exists, it has a previous object, and the subclass
     * accepts that object as connectable.
     */
    public boolean hasForwardLink() {
        PresentationObject neighbor = this.findForwardNeighbor(this.getPresentationObject());
        if (neighbor != null) {
            neighbor = this.previousObject(neighbor);
            return neighbor != null && this.isConnectable(neighbor);
        } else {
            return false;
        }
    }

    /**
     * Layout orientation code 2 selects the left and right moves; any other orientation uses up
     * and down.
     */
    public boolean isVerticalLayout() {
        return this.getPresentationObject().getPresentation().isLayoutOrientation(2);
    }

    public abstract boolean isConnectable(PresentationObject presentationObject);

    @Override
    public void moveDown() {
        this.relinkBackward();
    }

    @Override
    public void moveLeft() {
        this.relinkForward();
    }

    public abstract PresentationObject nextObject(PresentationObject presentationObject);

    public abstract String objectTypeKey();

    public abstract PresentationObject previousObject(PresentationObject presentationObject);

    @Override
    public void moveRight() {
        this.relinkBackward();
    }

    @Override
    public void moveUp() {
        this.relinkForward();
    }

    // Replaces all properties of the given key on the source with a fresh link to the target.
    public void reconnectProperty(PresentationObject source, String key, PresentationObject target, String targetKey) {
        // Iterates over a copy of the list, so properties deleted inside the loop do not change
        // the list being walked.
        List<PresentationProperty> properties = new ArrayList<>(source.getPresentationProperties());
        Iterator<PresentationProperty> iterator = properties.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // Reached once, after every property has been checked. The new link pairs the
                // source's property type for key with the target's property type for targetKey; if
                // no property had that key, this only adds the link.
                PresentationProperty.createPresentationProperties(source, source.getPresentationObjectType().getPresentationPropertyType(key, "key"), target, target.getPresentationObjectType().getPresentationPropertyType(targetKey, "key"));
                return;
            }

            PresentationProperty property = iterator.next();
            if (key.equals(property.getPresentationPropertyType().getName("key"))) {
                property.deleteWithoutCascade();
            }
        }
    }

    /**
     * Does nothing unless a backward neighbour with a next object exists. It then takes the
     * backward neighbour of that next object (nextBackward), the object after it, and this
     * object's forward neighbour with its previous object. Which of afterNextBackward and previous
     * exist picks one of four rewirings.
     */
    public void relinkBackward() {
        PresentationObject backward = this.findBackwardNeighbor(this.getPresentationObject());
        if (backward != null) {
            PresentationObject next = this.nextObject(backward);
            if (next != null) {
                PresentationObject nextBackward = this.findBackwardNeighbor(next);
                PresentationObject afterNextBackward = this.nextObject(nextBackward);
                PresentationObject forward = this.findForwardNeighbor(this.getPresentationObject());
                PresentationObject previous = this.previousObject(forward);
                // With both present, nextBackward's forward-relation links are swapped first with
                // backward's, then with forward's. The second swap works on the links the first
                // one left.
                if (afterNextBackward != null) {
                    if (previous != null) {
                        this.swapProperties(this.forwardRelationKey(), nextBackward, backward);
                        this.swapProperties(this.forwardRelationKey(), nextBackward, forward);
                    } else {
                        this.swapProperties(this.forwardRelationKey(), nextBackward, backward);
                        this.reconnectProperty(nextBackward, this.forwardRelationKey(), this.getPresentationObject(), this.forwardConnectionKey());
                    }
                } else if (previous != null) {
                    this.swapProperties(this.forwardRelationKey(), forward, backward);
                    this.reconnectProperty(backward, this.backwardRelationKey(), next, this.backwardConnectionKey());
                } else {
                    PropertyLinkUtils.swapLinks(backward);
                }
            }
        }
    }

    /**
     * Mirror image of relinkBackward, with forward and backward, next and previous exchanged
     * throughout. It works on backward-relation links, and previousForward plays the role of
     * nextBackward.
     */
    public void relinkForward() {
        PresentationObject forward = this.findForwardNeighbor(this.getPresentationObject());
        if (forward != null) {
            PresentationObject previous = this.previousObject(forward);
            if (previous != null) {
                PresentationObject backward = this.findBackwardNeighbor(this.getPresentationObject());
                PresentationObject next = this.nextObject(backward);
                PresentationObject previousForward = this.findForwardNeighbor(previous);
                if (this.previousObject(previousForward) != null) {
                    if (next != null) {
                        this.swapProperties(this.backwardRelationKey(), previousForward, forward);
                        this.swapProperties(this.backwardRelationKey(), previousForward, backward);
                    } else {
                        this.swapProperties(this.backwardRelationKey(), previousForward, forward);
                        this.reconnectProperty(previousForward, this.backwardRelationKey(), this.getPresentationObject(), this.backwardConnectionKey());
                    }
                } else if (next != null) {
                    this.swapProperties(this.backwardRelationKey(), backward, forward);
                    this.reconnectProperty(forward, this.forwardRelationKey(), previous, this.forwardConnectionKey());
                } else {
                    PropertyLinkUtils.swapLinks(forward);
                }
            }
        }
    }

    // Exchanges the destinations and referenced values of the matching properties of both objects.
    public void swapProperties(String key, PresentationObject first, PresentationObject second) {
        // Every pair of a matching property on first with a matching property on second is
        // processed. With one match on each side this is a single exchange; extra matches repeat
        // the exchange pair by pair.
        for (PresentationProperty property : first.getPresentationProperties()) {
            if (!key.equals(property.getPresentationPropertyType().getName("key"))) {
                continue;
            }

            for (PresentationProperty otherProperty : second.getPresentationProperties()) {
                if (!key.equals(otherProperty.getPresentationPropertyType().getName("key"))) {
                    continue;
                }

                // Calling property P, otherProperty Q and their destinations D and E, the value
                // steps work as follows. P's value becomes E's E3 property, P's old value points
                // at Q's, Q's value becomes D's, and Q's old value points at P's. Each change
                // drops a back-reference and calls update().
                PresentationProperty destination = property.getDestination();
                PresentationProperty otherDestination = otherProperty.getDestination();
                E3Property value = property.getE3Property().getPropertyValue();
                E3Property otherValue = otherProperty.getE3Property().getPropertyValue();
                property.getE3Property().setPropertyValue(otherDestination.getE3Property());
                otherDestination.getE3Property().removeReferencing(property.getE3Property());
                property.getE3Property().update();
                value.setPropertyValue(otherProperty.getE3Property());
                otherProperty.getE3Property().removeReferencing(value);
                value.update();
                otherProperty.getE3Property().setPropertyValue(destination.getE3Property());
                destination.getE3Property().removeReferencing(otherProperty.getE3Property());
                otherProperty.getE3Property().update();
                otherValue.setPropertyValue(property.getE3Property());
                property.getE3Property().removeReferencing(otherValue);
                otherValue.update();
                // The destinations are then rewired in both directions, leaving P paired with E
                // and Q with D. Destinations and E3 values must be non-null, since none are
                // checked.
                property.setDestination(otherDestination);
                property.update();
                otherDestination.setDestination(property);
                otherDestination.update();
                otherProperty.setDestination(destination);
                otherProperty.update();
                destination.setDestination(otherProperty);
                destination.update();
            }
        }
    }
}
