/*
 * Project list menu action. When Features reports swim lanes as owned, it loads the blank
 * swim-lane template through LoadTemplateTask for the owning fragment and its MainActivity.
 * Otherwise it starts the swim-lane purchase.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new swim-lane project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class SwimLanesMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    SwimLanesMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasSwimlane()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.swimlanes);
        } else {
            features.buySwimlane();
        }
        // Returned in both branches, so the click is always consumed.
        return true;
    }
}
