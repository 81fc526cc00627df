/*
 * Handles the editor action for the max field: on an action accepted by PopupUtils.isSearchKey,
 * the text is parsed as a long and stored with setMax. For example "250" stores 250, while "",
 * "2.5" or a value above Long.MAX_VALUE throws NumberFormatException, returns false and keeps the
 * old maximum.
 */
package de.selvira.cubetto.propertyedit;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

class MaxEditorActionListener implements TextView.OnEditorActionListener {

    final PropertyTypeListAdapter2 adapter;

    MaxEditorActionListener(PropertyTypeListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (PopupUtils.isSearchKey(actionId, event)) {
            String txt = v.getText().toString();
            try {
                long maxValue = Long.parseLong(txt);
                adapter.propertyType.setMax(maxValue);
            } catch (NumberFormatException e) {
                // Returning false on bad input leaves the action unconsumed.
                return false;
            }
            return true;
        }
        return false;
    }
}
