/*
 * Runnable queued by ObjectPopup.createObject that creates a presentation object for the chosen
 * item and links it to the item's object. It then commits the popup's open action, reloads the
 * presentation view and reopens the popup on the new object's renderer. A link by model property
 * type creates an E3Property, within the type's max. A link by presentation property types creates
 * presentation properties. Both paths then call inheritProperties, which reads and writes
 * popup.inheritedProperty.
 */
package de.selvira.cubetto.objectpopup;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;

class CreateObjectTask implements Runnable {
    final ObjectPopup popup;
    final PropertyLink item;
    
    
    CreateObjectTask(ObjectPopup popup, PropertyLink item) {
        this.popup = popup;
        this.item = item;
    }


    @Override
    public void run() {
        PresentationObject object = PresentationObject.create(item.getPresentation(), item.getObjectType());

        if(item.hasProperty()) {
            PropertyType propertyType = item.getProperty();

            // The labelled block lets the max check skip only the property creation; e.g. max 1
            // with one existing property of that type creates none.
            p:
            {
                if(propertyType.getMax() <= object.getObject().getProperties(propertyType).size())
                    break p;
                
                E3Property.create(object.getObject(), propertyType, item.getObject().getObject());
            }

            // Succeeding values 1 and 2 clear the remembered property, so inheritProperties sets
            // it afresh from the item's object instead of carrying one over from an earlier
            // creation.
            if(propertyType.getSucceeding() != null && (
                (propertyType.getSucceeding() == 2) || (propertyType.getSucceeding() == 1))
            ) {
                popup.inheritedProperty = null;
            }

            popup.inheritProperties(object, item.getObject().getObject());
        } else {
            // With no object on the item, only the bare object is created, with no links and no
            // inherited properties.
            if(item.getObject() != null) {
                PresentationProperty.createPresentationProperties(
                    item.getObject(),
                    item.getPropertyType(),
                    object,
                    item.getTargetPropertyType()
                );
                
                popup.inheritProperties(object, item.getObject().getObject());
            }
        }

        // Commit runs after all edits so they land in the popup's current action together.
        DataManager.getSharedInstance().commitAction(popup.action);

        popup.presentationHost.getPresentationView().reload();

        // getFigure can return null, and then the popup stays as it is.
        ObjectRenderer newView = popup.presentationHost.getPresentationView().getRenderer().getFigure(object);
        if(newView != null) {
            popup.refreshView(newView);
        }
    }
    
}
