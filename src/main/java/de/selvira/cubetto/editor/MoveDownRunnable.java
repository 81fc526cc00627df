/*
 * Runnable that moves the current selection down; selected is cast to BaseFigure, so any other
 * selection throws ClassCastException.
 */
package de.selvira.cubetto.editor;

import de.selvira.cubetto.render.BaseFigure;

class MoveDownRunnable implements Runnable {
    final SelectionOverlay owner;
      MoveDownRunnable(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((BaseFigure) owner.selected).moveDown();
    }
}
