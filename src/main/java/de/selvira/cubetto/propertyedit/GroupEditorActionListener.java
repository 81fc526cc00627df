/*
 * Handles the editor action for the group field: when PopupUtils.isSearchKey accepts the action,
 * the field's text is passed to setGroup and true consumes the action. Any other action returns
 * false and changes nothing.
 */
package de.selvira.cubetto.propertyedit;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class GroupEditorActionListener implements TextView.OnEditorActionListener {

    final PropertyTypeListAdapter2 adapter;

    GroupEditorActionListener(PropertyTypeListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PopupUtils.isSearchKey(actionId, event)) {
            adapter.propertyType.setGroup(v.getText().toString());
            return true;
        }
        return false;
    }
}
