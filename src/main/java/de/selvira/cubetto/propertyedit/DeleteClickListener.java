/*
 * Handles clicks on the delete button built in PropertyRangeEditorView.getRightButtons; each click
 * calls deleteProperty on the editor the listener was created for.
 */
package de.selvira.cubetto.propertyedit;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    
    final PropertyRangeEditorView editor;

    DeleteClickListener(PropertyRangeEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.deleteProperty();
    }
}
