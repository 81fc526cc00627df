/*
 * Project list menu action that loads the blank nodes-and-edges template through LoadTemplateTask
 * for the owning fragment and its MainActivity. Because hasNetwork defaults to true, the
 * buyNetwork branch runs only when an implementation overrides it.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new nodes-and-edges project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class NodesAndEdgesMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    NodesAndEdgesMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasNetwork()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.generic);
        } else {
            features.buyNetwork();
        }
        // The click is consumed in both branches.
        return true;
    }
}
