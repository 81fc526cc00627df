/*
 * Handles the editor action for the description field: when PopupUtils.isSearchKey accepts the
 * action, the field's text is stored as the property type's information and true consumes the
 * action. Any other action returns false and leaves the property type unchanged.
 */
package de.selvira.cubetto.propertyedit;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class DescriptionEditorActionListener implements TextView.OnEditorActionListener {

    final PropertyTypeListAdapter2 adapter;

    DescriptionEditorActionListener(PropertyTypeListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PopupUtils.isSearchKey(actionId, event)) {
            adapter.propertyType.setInformation(v.getText().toString());
            return true;
        }
        return false;
    }
}
