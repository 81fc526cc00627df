/*
 * Project list menu action. When Features reports value stream maps as owned, it loads the blank
 * VSM template through LoadTemplateTask for the owning fragment and its MainActivity. Otherwise it
 * starts the VSM purchase.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new value stream map project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class VsmMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    VsmMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasVsm()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.vsm);
        } else {
            features.buyVsm();
        }
        // Returned in both branches, so the click is always consumed.
        return true;
    }
}
