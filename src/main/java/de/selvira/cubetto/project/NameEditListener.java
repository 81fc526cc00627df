/*
 * Saves the edited text as the project's name, then persists it with update. This happens only for
 * editor actions that PopupUtils.isSearchKey accepts.
 */
package de.selvira.cubetto.project;

import android.view.KeyEvent;
import android.widget.TextView;

import de.selvira.cubetto.PopupUtils;

/**
 * listen for Event in the EditText
 */
class NameEditListener implements TextView.OnEditorActionListener {
	final ProjectInfoAdapter owner;

	NameEditListener(ProjectInfoAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (PopupUtils.isSearchKey(actionId, event)) {
			this.owner.project.setName(view.getText().toString());
			this.owner.project.update();
			// Returning true marks the action as handled. Any other action returns false and is
			// left to the default editor behavior.
			return true;
		}
		return false;
	}

}
