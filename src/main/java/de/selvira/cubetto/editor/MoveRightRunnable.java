/*
 * Runnable that moves the current selection right; selected is cast to BaseFigure, so any other
 * kind of selection throws ClassCastException.
 */
package de.selvira.cubetto.editor;

import de.selvira.cubetto.render.BaseFigure;

class MoveRightRunnable implements Runnable {
    final SelectionOverlay owner;
      MoveRightRunnable(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((BaseFigure) owner.selected).moveRight();
    }
}
