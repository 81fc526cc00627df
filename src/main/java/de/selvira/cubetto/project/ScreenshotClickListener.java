/*
 * Click handler for a cell's screenshot that opens that cell's project in MainActivity.
 */
package de.selvira.cubetto.project;

import android.view.View;

class ScreenshotClickListener implements View.OnClickListener {
	final ProjectCell owner;

	ScreenshotClickListener(ProjectCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.openProject();
	}

}
