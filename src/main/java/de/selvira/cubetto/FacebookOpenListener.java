/*
 * Opens the app's social profile by first trying a view intent with an app-specific URI scheme; if
 * starting it throws, the error is logged and the web page is opened instead.
 */
package de.selvira.cubetto;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

class FacebookOpenListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    FacebookOpenListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // startActivity throws ActivityNotFoundException when no installed app handles the scheme,
        // which sends control to the web fallback.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
            owner.startActivity(intent);
        } catch (Throwable t) {
            Logger.logError("error opening facebook app", t);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleCompany"));
            owner.startActivity(intent);
        }

        return true;
    }
}
