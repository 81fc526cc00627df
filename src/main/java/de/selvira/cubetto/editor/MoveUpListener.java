/*
 * Tap listener that forwards a tap to the owning overlay's moveSelectedUp.
 */
package de.selvira.cubetto.editor;

class MoveUpListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	MoveUpListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.moveSelectedUp();
	}
}
