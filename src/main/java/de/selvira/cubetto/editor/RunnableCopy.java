/*
 * Runnable that copies the selected item's presentation object, using a CopyIterator built from
 * the overlay's resources.
 */
package de.selvira.cubetto.editor;

import de.selvira.cubetto.e3.CopyIterator;

class RunnableCopy implements Runnable {
    final SelectionOverlay owner;
      RunnableCopy(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new CopyIterator(owner.getResources()).copyPresentationObject(owner.selected.getPresentationObject());
    }
}
