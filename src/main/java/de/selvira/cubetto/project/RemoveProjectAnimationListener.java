/*
 * When a cell's removal animation ends, this takes the project's cell out of ProjectGrid, then
 * drops the project and its cell from the grid's adapter.
 */
package de.selvira.cubetto.project;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import de.selvira.cubetto.e3.Project;

class RemoveProjectAnimationListener extends AnimatorListenerAdapter {
	final ProjectGrid owner;
	final Project project;

	RemoveProjectAnimationListener(ProjectGrid owner, Project project) {
		this.owner = owner;
		this.project = project;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);

			// getCellFor has to run before removeProject, because removeProject discards the
			// project-to-cell mapping.
			this.owner.removeView(this.owner.adapter.getCellFor(this.project));
			this.owner.adapter.removeProject(this.project);
	}
}
