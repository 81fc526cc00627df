/*
 * Handles the editor action for the name field: when PopupUtils.isSearchKey accepts the action,
 * the field's text becomes the property type's name and true consumes the action. Any other action
 * returns false without changing the property type.
 */
package de.selvira.cubetto.propertyedit;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class NameEditorActionListener implements TextView.OnEditorActionListener {

    final PropertyTypeListAdapter2 adapter;

    NameEditorActionListener(PropertyTypeListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PopupUtils.isSearchKey(actionId, event)) {
            adapter.propertyType.setName(v.getText().toString());
            return true;
        }
        return false;
    }
}
