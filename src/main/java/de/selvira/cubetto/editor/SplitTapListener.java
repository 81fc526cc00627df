/*
 * Tap listener whose only action is calling splitSelected on the owning SelectionOverlay.
 */
package de.selvira.cubetto.editor;

class SplitTapListener implements FrameTouchHandler.TapListener {
    final SelectionOverlay owner;
      SplitTapListener(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onTap() {
        owner.splitSelected();
    }
}
