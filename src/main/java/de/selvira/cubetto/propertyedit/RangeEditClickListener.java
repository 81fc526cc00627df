package de.selvira.cubetto.propertyedit;

import de.selvira.cubetto.view.list.SectionedAdapter;

/**
 * Forwards each row selection in PropertyRangeEditorView's list to toggleRange with the same
 * adapter position.
 */
class RangeEditClickListener implements SectionedAdapter.SectionListener {
    
    final PropertyRangeEditorView editor;

    RangeEditClickListener(PropertyRangeEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onSectionSelected(int adapterPosition) {
        editor.toggleRange(adapterPosition);
    }
}
