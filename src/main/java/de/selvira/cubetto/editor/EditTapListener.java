/*
 * Tap listener whose only action is calling editSelected on the owning SelectionOverlay.
 */
package de.selvira.cubetto.editor;

class EditTapListener implements FrameTouchHandler.TapListener {
    final SelectionOverlay owner;
      EditTapListener(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onTap() {
        owner.editSelected();
    }
}
