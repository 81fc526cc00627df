/*
 * Tap listener that forwards a tap to the owning overlay's moveSelectedRight.
 */
package de.selvira.cubetto.editor;

class MoveRightListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	MoveRightListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.moveSelectedRight();
	}
}
