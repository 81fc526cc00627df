/*
 * Click handler that asks the owning fragment to show its extra menu through showMoreMenu, and
 * always reports the click as handled.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

class SimpleActionListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    SimpleActionListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.showMoreMenu();
        return true;
    }
}
