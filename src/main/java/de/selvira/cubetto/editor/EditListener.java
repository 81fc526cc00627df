/*
 * Tap listener that forwards a tap to the owning overlay's editSelected.
 */
package de.selvira.cubetto.editor;

class EditListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	EditListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.editSelected();
	}
}
