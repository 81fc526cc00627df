/*
 * Tap listener that forwards a tap to the owning overlay's moveSelectedLeft.
 */
package de.selvira.cubetto.editor;

class MoveLeftListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	MoveLeftListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.moveSelectedLeft();
	}
}
