/*
 * Runs after a new custom property type has been added in the picker: it pushes that property's
 * editor page onto the navigation popup, then clears the highlight on the tapped "new" row.
 */
package de.selvira.cubetto.propertyedit;

class CustomPropertyAddTask implements Runnable {
    final PropertyTypePickerView picker;
    final PropertyRangeEditorView editor;
    final int position;

    CustomPropertyAddTask(PropertyTypePickerView picker, PropertyRangeEditorView editor, int position) {
        this.picker = picker;
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void run() {
        picker.listener.pushPage(editor, true);
        picker.setItemSelected(position, false);
    }
}
