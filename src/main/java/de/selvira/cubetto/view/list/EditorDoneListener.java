/*
 * Handles the keyboard action key of a row's edit field. When PopupUtils.isSearchKey accepts the
 * action, the field loses focus, the soft keyboard is hidden, and the action goes to the row's
 * editorActionListener, whose result is returned.
 */
package de.selvira.cubetto.view.list;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.PopupUtils;

class EditorDoneListener implements TextView.OnEditorActionListener {
	final ListItemView item;

	EditorDoneListener(ListItemView item) {
		this.item = item;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Logger.logAndTrack("onEditorAction " + actionId);
		if (PopupUtils.isSearchKey(actionId, event)) {
			// When the field had focus, clearing it runs the row's FocusKeyboardListener, which
			// also reports IME_ACTION_DONE to the same listener.
			v.clearFocus();
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (item.editorActionListener != null) {
				return item.editorActionListener.onEditorAction(v, actionId, event);
			}
		}
		return false;
	}
}
