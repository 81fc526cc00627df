/*
 * Project list menu action that starts a view intent for a fixed news page from the owning
 * fragment. Any Throwable from starting it is logged and swallowed. The click is reported as
 * handled either way.
 */
package de.selvira.cubetto;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * Opens the vendor's news page in the browser.
 */
class NewsMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    NewsMenuListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/news"));

        // Like the rate page: a missing browser is only logged.
        try {
            owner.startActivity(intent);
        } catch (Throwable t) {
            // The error goes only to the log, and the user sees nothing.
            Logger.logError("error opening news page", t);
        }
        return true;
    }
}
