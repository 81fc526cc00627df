/*
 * Copies the project in source[0] with a CopyIterator built from the task's resources. It writes
 * the copy into result[0], the array that the owning CopyProjectTask returns from.
 */
package de.selvira.cubetto.project;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.CopyIterator;
import de.selvira.cubetto.e3.Project;

/**
 * copies the project into a new one.
 */
class CopyProjectRunnable implements Runnable {
	final ProjectPopup.CopyProjectTask owner;
	final Project[] result;
	final Project[] source;

	CopyProjectRunnable(ProjectPopup.CopyProjectTask owner, Project[] result, Project[] source) {
		this.owner = owner;
		this.result = result;
		this.source = source;
	}

	@Override
	public void run() {
		try {
			CopyIterator copyIterator = new CopyIterator(this.owner.getContext().getResources());
			this.result[0] = copyIterator.copyProject(this.source[0]);
		} catch (Exception e) {
			Logger.logDetailedError("error copying project", e);
			// result[0] starts out holding the source project, so a failure logs the error and
			// resets it to null, which stops the task from adding a project.
			this.result[0] = null;
		}
	}
}
