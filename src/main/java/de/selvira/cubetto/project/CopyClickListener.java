/*
 * Click handler for the copy button that asks the detail panel's ProjectPopup to copy its project.
 */
package de.selvira.cubetto.project;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
	final ProjectDetailPanel owner;

	CopyClickListener(ProjectDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.popup.copyProject();	
	}
}
