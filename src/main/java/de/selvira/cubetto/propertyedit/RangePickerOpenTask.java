/*
 * Runs 50 ms after the "new" row is tapped in the range editor: it builds an E3RangePickerView for
 * the editor's property type and popup, pushes it, then clears the row's highlight.
 */
package de.selvira.cubetto.propertyedit;

class RangePickerOpenTask implements Runnable {
    final PropertyRangeEditorView editor;
    final int position;

    RangePickerOpenTask(PropertyRangeEditorView editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void run() {
        E3RangePickerView page = new E3RangePickerView(editor.getContext());
        page.initialize(editor.propertyType, editor.listener);
        editor.listener.pushPage(page, true);
        editor.setItemSelected(position, false);
    }
}
