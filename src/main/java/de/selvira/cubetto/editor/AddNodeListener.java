/*
 * Drag listener for the top add handle. While dragging, it asks the owner to scroll toward the
 * handle. On release, it calls moveNodeAbove with the top handle.
 */
package de.selvira.cubetto.editor;

class AddNodeListener implements FrameTouchHandler.DragListener {
	final SelectionOverlay owner;
	AddNodeListener(SelectionOverlay owner) {
		this.owner = owner;
	}
	@Override
	public void onDragEnd() {
		owner.moveNodeAbove(owner.topHandle);
	}
	@Override
	public void onDrag(ResizableFrameView handle) {
		owner.scrollToNode(handle);
	}
}
