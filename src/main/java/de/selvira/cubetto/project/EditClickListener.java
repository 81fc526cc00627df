/*
 * Click handler for a cell's edit button that opens the ProjectPopup for that cell's project.
 */
package de.selvira.cubetto.project;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final ProjectCell owner;

	EditClickListener(ProjectCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.showProjectPopup();
	}
}
