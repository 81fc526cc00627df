/*
 * Tap listener for the overlay's top add handle; a tap makes the owner call moveNodeBelow with
 * that handle.
 */
package de.selvira.cubetto.editor;

class AddBeforeListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	AddBeforeListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.moveNodeBelow(owner.topHandle);
	}
}
