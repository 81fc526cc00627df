/*
 * A menu click handler. When Features reports BPMN available, it starts a LoadTemplateTask with
 * the bpmn raw resource; otherwise it starts the purchase through Features.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new BPMN project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class BpmnMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    BpmnMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasBpmn()) {
            // The cast throws ClassCastException unless the fragment's host is MainActivity.
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.bpmn);
        } else {
            features.buyBpmn();
        }
        return true;
    }
}
