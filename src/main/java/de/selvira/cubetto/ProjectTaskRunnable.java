/*
 * Starts a SendXmlTask for the owner's fragment activity, passing the fragment's current project
 * as the only task argument.
 */
package de.selvira.cubetto;

import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.export.SendXmlTask;

class ProjectTaskRunnable implements Runnable {
	final ProjectTaskOwner fragment;

	ProjectTaskRunnable(ProjectTaskOwner fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		new SendXmlTask(fragment.fragment.getActivity()).execute(new Project[]{fragment.fragment.getProject()});
	}
}
