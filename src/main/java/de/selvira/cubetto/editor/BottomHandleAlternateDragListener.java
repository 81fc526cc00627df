/*
 * Drag listener for the bottom handle: each drag event scrolls the owning SelectionOverlay to the
 * dragged frame, and releasing it calls slideHandleB with bottomHandle rather than slideHandle.
 */
package de.selvira.cubetto.editor;

class BottomHandleAlternateDragListener implements FrameTouchHandler.DragListener {
    final SelectionOverlay owner;
    
    BottomHandleAlternateDragListener(SelectionOverlay selectionOverlay ) {
    	this.owner = selectionOverlay;
    }

    @Override
    public void onDrag(ResizableFrameView me) {
        owner.scrollToNode(me);
    }

    @Override
    public void onDragEnd() {
        owner.slideHandleB(owner.bottomHandle);
    }
}
