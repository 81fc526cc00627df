/*
 * Drag listener for the top handle: scrolls the SelectionOverlay to the dragged frame during the
 * drag and calls slideHandle with topHandle on release.
 */
package de.selvira.cubetto.editor;

class TopHandleDragListener implements FrameTouchHandler.DragListener {
    final SelectionOverlay owner;
      TopHandleDragListener(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onDrag(ResizableFrameView me) {
        owner.scrollToNode(me);
    }

    @Override
    public void onDragEnd() {
        owner.slideHandle(owner.topHandle);
    }
}
