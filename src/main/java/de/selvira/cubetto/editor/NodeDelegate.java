/*
 * Tap listener bound to a single ResizableFrameView: a tap hands that frame to the owner's
 * flipSelected, so each instance serves exactly one frame.
 */
package de.selvira.cubetto.editor;

class NodeDelegate implements FrameTouchHandler.TapListener {
    final SelectionOverlay owner;
    final ResizableFrameView node;

    NodeDelegate(SelectionOverlay owner, ResizableFrameView frameView) {
        this.owner = owner;
        this.node = frameView;
    }

    @Override
    public void onTap() {
        owner.flipSelected(this.node);
    }
}
