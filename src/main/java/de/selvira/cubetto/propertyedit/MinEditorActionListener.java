/*
 * Handles the editor action for the min field: on an action accepted by PopupUtils.isSearchKey,
 * the text is parsed as a long and passed to setMin. For example "-5" stores -5, while "abc" or ""
 * throws NumberFormatException, returns false and keeps the old minimum.
 */
package de.selvira.cubetto.propertyedit;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class MinEditorActionListener implements TextView.OnEditorActionListener {

    final PropertyTypeListAdapter2 adapter;

    MinEditorActionListener(PropertyTypeListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PopupUtils.isSearchKey(actionId, event)) {
            String txt = v.getText().toString();
            try {
                long minValue = Long.parseLong(txt);
                adapter.propertyType.setMin(minValue);
            } catch (NumberFormatException e) {
                // Bad input leaves the action unconsumed and the property type unchanged.
                return false;
            }
            return true;
        }
        return false;
    }
}
