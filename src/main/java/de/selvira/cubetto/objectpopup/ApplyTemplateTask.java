/*
 * Runnable that creates a new presentation object of the item's object type and links it to the
 * item's object. It then takes the links produced by a renderer of the item's action class and
 * copies each link matching the given view's object type onto that view's presentation object. It
 * dismisses the popup at the end. ObjectPopup.applyTemplate queues it with the DataManager's
 * perform.
 */
package de.selvira.cubetto.objectpopup;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;
import de.selvira.cubetto.render.RendererFactory;

class ApplyTemplateTask implements Runnable {
    final ObjectPopup popup;
    final PropertyLink item;
    final ObjectRenderer view;
    
    
    ApplyTemplateTask(ObjectPopup popup, PropertyLink item, ObjectRenderer view) {
        this.popup = popup;
        this.item = item;
        this.view = view;
    }


    @Override
    public void run() {
        PresentationObject object = PresentationObject.create(item.getPresentation(), item.getObjectType());

        PresentationProperty.createPresentationProperties(
            item.getObject(),
            item.getPropertyType(),
            object,
            item.getTargetPropertyType()
        );

        ObjectRenderer renderer = RendererFactory.createRenderer(item.getActionClass());
        
        // The fresh renderer gets its object and is prepared before createRenderers is asked for
        // its links.
        renderer.setPresentationObject(object);
        renderer.prepare();

        for(PropertyLink link : renderer.createRenderers()) {
            // Types are compared by reference, so only links for the very type object of the
            // view's presentation object are copied; all others are skipped.
            if(link.getObjectType() != view.getPresentationObject().getPresentationObjectType())
                continue;

            PresentationProperty.createPresentationProperties(
                link.getObject(),
                link.getPropertyType(),
                view.getPresentationObject(),
                link.getTargetPropertyType()
            );
        }
        
        popup.dismiss();
    }

}
