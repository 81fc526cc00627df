/*
 * When run, starts ImportConfirmTask for the activity's project list fragment, passing the same
 * URI both to the constructor and to execute.
 */
package de.selvira.cubetto;

import android.net.Uri;

import de.selvira.cubetto.export.ImportConfirmTask;

class UriImportRunnable implements Runnable
{
    final Uri uri;
    final MainActivity activity;

    UriImportRunnable(MainActivity activity, Uri uri)
    {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        new ImportConfirmTask(this.activity, this.activity.mainFragment, this.uri).execute(this.uri);
    }
}
