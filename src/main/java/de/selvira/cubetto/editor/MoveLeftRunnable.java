/*
 * Runnable that moves the current selection left; selected is cast to BaseFigure, so any other
 * selection throws ClassCastException.
 */
package de.selvira.cubetto.editor;

import de.selvira.cubetto.render.BaseFigure;

class MoveLeftRunnable implements Runnable {
    final SelectionOverlay owner;
      MoveLeftRunnable(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((BaseFigure) owner.selected).moveLeft();
    }
}
