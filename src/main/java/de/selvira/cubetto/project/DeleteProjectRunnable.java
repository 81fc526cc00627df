/*
 * Deletes projects[0] along with its cascade and reports the outcome through results[0], which the
 * task fills with the same project beforehand.
 */
package de.selvira.cubetto.project;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Project;

/**
 * deletes a Project
 */
class DeleteProjectRunnable implements Runnable {
	final ProjectPopup.DeleteProjectTask owner;
	final Project[] projects;
	final Project[] results;

	DeleteProjectRunnable(ProjectPopup.DeleteProjectTask owner, Project[] projects, Project[] results) {
		this.owner = owner;
		this.projects = projects;
		this.results = results;
	}

	@Override
	public void run() {
		try {
			this.projects[0].deleteCascade();
		} catch (Exception e) {
			Logger.logDetailedError("error deleting project", e);
			// On failure results[0] becomes null, so the task skips fading out the project.
			this.results[0] = null;
		}
	}
}
