/*
 * Runs the popup action for a chosen item: a source view means replace, otherwise no parent view
 * means create and a parent view means apply a template to it. The item is cast to PropertyLink,
 * which openItem checks before queuing this task.
 */
package de.selvira.cubetto.objectpopup;

import de.selvira.cubetto.render.PropertyLink;

class ShowEntryTask implements Runnable {
    final ObjectListPopup owner;
    final Object item;
    
    
    ShowEntryTask(ObjectListPopup owner, Object item) {
        this.owner = owner;
        this.item = item;
    }


    @Override
    public void run() {
        if(owner.sourceView != null) {
            owner.getPopupWindow().replaceObject(owner.sourceView, (PropertyLink)item);
        } else {
            if(owner.parentView == null) {
                owner.getPopupWindow().createObject((PropertyLink)item);
            } else {
                owner.getPopupWindow().applyTemplate((PropertyLink)item, owner.parentView);
            }
        }
    }
}
