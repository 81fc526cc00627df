/*
 * Project list menu action that loads the blank mind map template through LoadTemplateTask for the
 * owning fragment and its MainActivity. The purchase branch is reached only if an implementation
 * overrides hasMindMap, because its default is always true.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new mind map project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class MindMapMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    MindMapMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasMindMap()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.mindmap2);
        } else {
            features.buyMindMap();
        }
        // The click is consumed in both branches.
        return true;
    }
}
