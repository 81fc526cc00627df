/*
 * Tap listener that forwards a tap to the owning overlay's deleteSelected.
 */
package de.selvira.cubetto.editor;

class DeleteListener implements FrameTouchHandler.TapListener {
	final SelectionOverlay owner;
	DeleteListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onTap() {
		owner.deleteSelected();
	}
}
