/*
 * Adapts Android's TextWatcher to a one-method callback: each onTextChanged hands the whole
 * current text, as a String, to the callback along with the EditText this watcher was built for,
 * so one callback can serve several fields.
 */
package de.selvira.cubetto.view.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher {

	public interface TextChangeCallback {
		public void onTextEdited(EditText source, String newText);
	}

	private final EditText editText;
	private final TextChangeCallback callback;

	public EditTextWatcher(EditText editText, TextChangeCallback callback) {
		this.editText = editText;
		this.callback = callback;
	}

	@Override
	public void afterTextChanged(Editable theEditable) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This also fires when the text is set in code, not only when it is typed.
		this.callback.onTextEdited(this.editText, s.toString());
	}

}
