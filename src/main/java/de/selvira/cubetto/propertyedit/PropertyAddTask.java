package de.selvira.cubetto.propertyedit;

/**
 * Runs 50 ms after an existing property type is tapped in the picker: it pushes the editor page
 * prepared for that property, then removes the temporary highlight from the tapped row.
 */
class PropertyAddTask implements Runnable {
    final PropertyTypePickerView picker;
    final PropertyRangeEditorView editor;
    final int position;

    PropertyAddTask(PropertyTypePickerView picker, PropertyRangeEditorView editor, int position) {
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
