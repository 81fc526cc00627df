/*
 * Runnable that deletes the overlay's current selection through its deleteObject method.
 */
package de.selvira.cubetto.editor;

class DeleteObjectRunnable implements Runnable {
    final SelectionOverlay owner;
      DeleteObjectRunnable(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    	owner.selected.deleteObject();
    }
}
