/*
 * Tap listener that forwards a tap to the owning overlay's moveSelectedDown.
 */
package de.selvira.cubetto.editor;

class MoveDownListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	MoveDownListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.moveSelectedDown();
	}
}
