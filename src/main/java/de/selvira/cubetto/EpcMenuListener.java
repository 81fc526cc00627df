/*
 * Project list menu action. When Features reports EPC as owned, it loads the blank EPC template
 * through LoadTemplateTask for the owning fragment and its MainActivity. Otherwise it starts the
 * EPC purchase instead.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new EPC project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class EpcMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    EpcMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasEpc()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.epk);
        } else {
            features.buyEpc();
        }
        // Both branches report the click as handled, so the menu does not pass it to any other
        // handler.
        return true;
    }
}
