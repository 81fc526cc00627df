/*
 * Drag listener for the bottom handle that scrolls the SelectionOverlay to the dragged frame while
 * dragging and calls slideHandle with bottomHandle on release.
 */
package de.selvira.cubetto.editor;

class BottomHandleDragListener implements FrameTouchHandler.DragListener {
    final SelectionOverlay owner;
      BottomHandleDragListener(SelectionOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onDrag(ResizableFrameView me) {
        owner.scrollToNode(me);
    }

    @Override
    public void onDragEnd() {
        owner.slideHandle(owner.bottomHandle);
    }
}
