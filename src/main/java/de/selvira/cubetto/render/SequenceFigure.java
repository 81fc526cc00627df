package de.selvira.cubetto.render;

import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;

import collect.linked.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for figures that move between sibling objects by relinking a
 * property. Every figure can move to the "next" and "previous" sibling.
 */
public abstract class SequenceFigure extends ConnectorBehavior {
    public SequenceFigure(Node host, PresentationObject po) {
        super(host, po);
    }

    /**
     * In a horizontal layout right/left step through the siblings; in a vertical one down/up do,
     * and the other axis falls back to the connector behavior.
     */
    @Override
    public void moveRight() {
        if (isVerticalLayout()) {
            super.moveRight();
        } else {
            moveNext();
        }
    }

    @Override
    public void moveDown() {
        if (isVerticalLayout()) {
            moveNext();
        } else {
            super.moveDown();
        }
    }

    @Override
    public boolean canMoveLeft() {
        if (isVerticalLayout()) {
            return super.canMoveLeft();
        }

        return hasPrevious();
    }

    @Override
    public boolean canMoveRight() {
        if (isVerticalLayout()) {
            return super.canMoveRight();
        }

        return hasNext();
    }

    @Override
    public boolean canMoveUp() {
        if (isVerticalLayout()) {
            return hasPrevious();
        }

        return super.canMoveUp();
    }

    @Override
    public boolean canMoveDown() {
        if (isVerticalLayout()) {
            return hasNext();
        }

        return super.canMoveDown();
    }

    public boolean hasNext() {
        PresentationObject unit = currentObject();
        if(unit == null) {
            return false;
        }
        // The list order defines "next" and "previous"; an object missing from the list gives
        // index -1, which counts as having a next one whenever the list is not empty.
        List<PresentationObject> units = getSiblings(unit);
        int index = units.indexOf(unit);
        return index < units.size() - 1;
    }

    public boolean hasPrevious() {
        PresentationObject unit = currentObject();
        if(unit == null) {
            return false;
        }
        List<PresentationObject> units = getSiblings(unit);
        int index = units.indexOf(unit);
        // Also false when the object is not in the list (index -1).
        return index > 0;
    }

    /**
     * Get the object this figure is currently linked to
     *
     * @return the linked object, or null if its type name does not match
     *         {@link #getRelationName()}
     */
    public PresentationObject currentObject() {
        // A target of another type than getRelationName() is treated as no link, so both
        // has-checks report false for it.
        PresentationObject pop = resolveObject(getPresentationObject());
        if(pop != null && !getRelationName().equals(pop.getObject().getObjectType().getName("key"))) {
            return null;
        }
        return pop;
    }

    /**
     * Object type name the linked object must have
     *
     * @return object type name of the link target
     */
    public abstract String getRelationName();

    /**
     * Property name which is to be linked
     *
     * @return property name of the link
     */
    public abstract String getPropertyName();

    public void moveNext() {
        // Unlike hasNext(), no null check: a null current object is passed to getSiblings() and
        // then looked up with indexOf.
        PresentationObject unit = currentObject();
        List<PresentationObject> units = getSiblings(unit);
        int index = units.indexOf(unit);
        // Bounds check keeps the last sibling from wrapping; with index -1 the first sibling is
        // linked.
        if (index < units.size() - 1) {
            linkTo(units.get(index + 1));
        }
    }

    public void movePrevious() {
        PresentationObject unit = currentObject();
        List<PresentationObject> units = getSiblings(unit);
        int index = units.indexOf(unit);
        // Nothing happens at the first sibling or when the current object is not among the
        // siblings.
        if (index > 0) {
            linkTo(units.get(index - 1));
        }
    }

    /**
     * Fetch the object the given one is linked to
     *
     * @param unit object to resolve
     * @return the linked object
     */
    public abstract PresentationObject resolveObject(PresentationObject unit);

    /**
     * Get all objects this figure can be linked to
     *
     * @param unit object this figure is currently linked to
     * @return all the available objects that this figure can move to
     */
    public abstract List<PresentationObject> getSiblings(PresentationObject unit);

    /**
     * Replaces the link property of this figure's object so that it
     * references the given object.
     *
     * @param unit object to link to
     */
    public void linkTo(PresentationObject unit) {
        // Remove current link
        List<Property> properties = new ArrayList<Property>(getPresentationObject().getObject().getProperties(
                getPropertyName(), "key"));
        // Existing links are copied first and then deleted, so the loop does not walk the live
        // property list while deleteCascade changes it; this leaves at most the one new link
        // afterwards.
        for (Property property : properties) {
            property.deleteCascade();
        }

        // Connect
        PropertyType type = getPresentationObject().getObject().getObjectType()
                .getPropertyType(getPropertyName(), "key");
        // Runs after the deletion even if there was nothing to delete, so an unlinked figure gains
        // a link here.
        E3Property.create(getPresentationObject().getObject(), type, unit.getObject());
    }

    @Override
    public void moveLeft() {
        if (isVerticalLayout()) {
            super.moveLeft();
        } else {
            movePrevious();
        }
    }

    @Override
    public void moveUp() {
        if (isVerticalLayout()) {
            movePrevious();
        } else {
            super.moveUp();
        }
    }
}
