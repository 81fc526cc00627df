/*
 * Project list menu action. When Features reports UML as owned, it loads the blank UML template
 * through LoadTemplateTask for the owning fragment and its MainActivity. Otherwise it starts the
 * UML purchase.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new UML project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class UmlMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    UmlMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasUml()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.uml);
        } else {
            features.buyUml();
        }
        // Returned in both branches, so the click is always consumed.
        return true;
    }
}
