/*
 * A menu click handler that loads the bpmn_sample raw resource through a LoadTemplateTask. It
 * reaches the fragment through the owner field of the given ProjectMenuListener.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Opens the BPMN sample as a new project; the click is always reported as handled.
 */
class BpmnSampleListener implements MenuItem.OnMenuItemClickListener {

    final ProjectMenuListener owner;

    BpmnSampleListener(ProjectMenuListener listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The cast assumes the fragment's host is MainActivity; any other host throws
        // ClassCastException.
        new LoadTemplateTask((MainActivity) owner.owner.getActivity(), owner.owner).execute(R.raw.bpmn_sample);
        return true;
    }
}
