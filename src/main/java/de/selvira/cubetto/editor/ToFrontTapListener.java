/*
 * Tap listener whose only action is calling moveSelectedToFront on the owning SelectionOverlay.
 */
package de.selvira.cubetto.editor;

class ToFrontTapListener implements FrameTouchHandler.TapListener {
    final SelectionOverlay owner;
      ToFrontTapListener(SelectionOverlay owner) {
        this.owner = owner;
    }
	@Override
	public void onTap() {
        owner.moveSelectedToFront();
	}

}
