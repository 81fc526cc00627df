/*
 * Runnable that casts the overlay's selection to ConnectorShape and calls its moveUp; a selection
 * of any other type throws ClassCastException.
 */
package de.selvira.cubetto.editor;

import de.selvira.cubetto.render.ConnectorShape;

class RefreshConnectorRunnable implements Runnable {
    final SelectionOverlay owner;
    RefreshConnectorRunnable(SelectionOverlay selectionOverlay) {this.owner = selectionOverlay;}
	@Override
	public void run() {
		((ConnectorShape)owner.selected).moveUp();
	}
}
