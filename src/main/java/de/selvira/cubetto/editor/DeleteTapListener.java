/*
 * Tap listener whose only action is calling deleteSelected on the owning SelectionOverlay.
 */
package de.selvira.cubetto.editor;

class DeleteTapListener implements FrameTouchHandler.TapListener {
    final SelectionOverlay owner;
      DeleteTapListener(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onTap() {
        owner.deleteSelected();
    }
}
