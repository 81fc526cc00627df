package de.selvira.cubetto.objectpopup;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;

import java.util.ArrayList;

/**
 * Replaces a connector: it makes a new object plus a copy of the connector, moves the link the item
 * replaces over to the copy and re-creates the child links.
 */
class ReplaceObjectTask implements Runnable {
    final ObjectPopup popup;
    final PropertyLink item;
    final ObjectRenderer view;
    
    
    ReplaceObjectTask(ObjectPopup popup, PropertyLink item, ObjectRenderer view) {
        this.popup = popup;
        this.item = item;
        this.view = view;
    }


    @Override
    public void run() {
        PresentationObjectType newObjectType = item.getObjectType();

        PresentationObject newObject = PresentationObject.create(
            view.getPresentationObject().getPresentation(),
            newObjectType
        );

        PresentationObject viewObject = PresentationObject.create(
            view.getPresentationObject().getPresentation(),
            view.getPresentationObject().getPresentationObjectType()
        );

        // The end handed over to the copy is the one the item's link type points to: findChains
        // builds the item from the connector's link to what follows it, and connector types
        // resolve their source and target either way round, so neither role names that end.
        PresentationObject sourceObject = ConnectorShape.findLinkedObject(item.getPropertyType().getName("key"), view.getPresentationObject());
        
        // The view must be a ConnectorShape, otherwise the cast throws ClassCastException.
        PresentationObject destObject = ((ConnectorShape)view).resolveTarget(view.getPresentationObject());
        
        PresentationPropertyType destPropertyType = null;
        PresentationPropertyType objectPropertyType = null;
    
        // Iterates over a copy because deleteWithoutCascade removes entries from the live
        // collection during the loop.
        for(PresentationProperty prop : new ArrayList<PresentationProperty>(view.getPresentationObject().getPresentationProperties())) {
            PresentationProperty dest = prop.getDestination();
            if(dest != null) {
                // Only the property pointing at the source object is recorded and deleted; if
                // several match, the last one's types are kept.
                if(dest.getPresentationObject() == sourceObject) {
                    objectPropertyType = prop.getPresentationPropertyType();
                    destPropertyType = dest.getPresentationPropertyType();

                    prop.deleteWithoutCascade();
                    continue;
                }
            }
        }

        PresentationProperty.createPresentationProperties(
            view.getPresentationObject(),
            item.getPropertyType(),
            newObject,
            item.getTargetPropertyType()
        );

        // The source is reconnected only when a matching property was found above.
        if(destPropertyType != null && objectPropertyType != null && sourceObject != null) {
            PresentationProperty.createPresentationProperties(
                viewObject,
                objectPropertyType,
                sourceObject,
                destPropertyType
            );
        }

        // Child links are created in reverse direction, from target type back to property type,
        // between the copy and the new object.
        for(PropertyLink link : item.getChildren()) {
            PresentationProperty.createPresentationProperties(
                viewObject,
                link.getTargetPropertyType(),
                newObject,
                link.getPropertyType()
            );
        }

        // Inherits first from the destination onto the copy, then from the copy onto the new
        // object; this order carries inherited values along the chain.
        popup.inheritProperties(viewObject, destObject.getObject());
        popup.inheritProperties(newObject, viewObject.getObject());

        // Commits the action opened before this task ran, and replaceObject starts a new one
        // afterwards.
        DataManager.getSharedInstance().commitAction(popup.action);

        popup.presentationHost.getPresentationView().reload();

        ObjectRenderer newView = popup.presentationHost.getPresentationView().getRenderer().getFigure(newObject);
        if(newView != null) {
            popup.refreshView(newView);
        }
    }
    
}
