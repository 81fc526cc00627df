/*
 * When run, starts ReadFileTask on the held URI for the project list fragment; MainActivity builds
 * it for view intents named or typed as XML.
 */
package de.selvira.cubetto;

import android.net.Uri;

import de.selvira.cubetto.export.ReadFileTask;

class UriLoadRunnable implements Runnable
{
    final MainActivity activity;
    final Uri uri;

    UriLoadRunnable(MainActivity activity, Uri uri)
    {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        new ReadFileTask(this.activity, this.activity.mainFragment, false).execute(this.uri);
    }
}
