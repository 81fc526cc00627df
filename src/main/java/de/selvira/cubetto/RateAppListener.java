/*
 * Opens the store details page for this app's package through a market URI; if no activity can
 * handle it, the error is logged and nothing else happens.
 */
package de.selvira.cubetto;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

class RateAppListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    RateAppListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The package name comes from the fragment's activity, so the link always targets the
        // installed app itself.
        Uri uri = Uri.parse("market://details?id=" + owner.getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            owner.startActivity(intent);
        } catch (Throwable t) {
            Logger.logError("error opening rate page", t);
        }
        return true;
    }
}
