/*
 * Starts a SendBpmnTask for the activity and passes it the renderer of the presentation view held
 * by the owning listener's editor fragment.
 */
package de.selvira.cubetto;

import de.selvira.cubetto.export.SendBpmnTask;

class ExportRunnable implements Runnable {
	final MainActivity activity;
	final ExportMenuListener2 owner;

	ExportRunnable(ExportMenuListener2 owner, MainActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		new SendBpmnTask(activity).execute(owner.fragment.features.getPresentationView().getRenderer());
	}
}
