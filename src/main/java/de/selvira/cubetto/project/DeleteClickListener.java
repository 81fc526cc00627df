/*
 * Click handler for the delete button that asks the detail panel's ProjectPopup to delete its
 * project.
 */
package de.selvira.cubetto.project;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final ProjectDetailPanel owner;

	DeleteClickListener(ProjectDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.popup.deleteProject();
	}

}
