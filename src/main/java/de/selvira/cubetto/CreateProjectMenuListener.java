/*
 * A menu click handler that delegates to the fragment's showCreateProjectMenu and returns true, so
 * the menu does no further handling.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

/**
 * Opens the menu of diagram types to create a project from; always consumes the click.
 */
class CreateProjectMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    CreateProjectMenuListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.showCreateProjectMenu();
        return true;
    }
}
