/*
 * Links the focus of a row's edit field to the keyboard. Gaining focus shows the soft keyboard.
 * Losing focus reports IME_ACTION_DONE with a null KeyEvent to the row's editorActionListener and
 * makes the field unfocusable again, until TouchFocusListener re-enables it.
 */
package de.selvira.cubetto.view.list;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class FocusKeyboardListener implements View.OnFocusChangeListener {
	final ListItemView item;

	FocusKeyboardListener(ListItemView item) {
		this.item = item;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (!hasFocus && item.editorActionListener != null) {
			item.editorActionListener.onEditorAction((TextView) v, EditorInfo.IME_ACTION_DONE, null);

			// The field goes back to unfocusable only when a listener is set; without one it stays
			// focusable.
			v.setFocusable(false);
			v.setFocusableInTouchMode(false);
		}

		if (hasFocus) {
			((InputMethodManager) item.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
					item.editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
