/*
 * Deferred import step: when run, it starts ImportConfirmTask for the activity's project list
 * fragment, giving the data URI to the constructor and the clip URI to execute.
 */
package de.selvira.cubetto;

import android.net.Uri;

import de.selvira.cubetto.export.ImportConfirmTask;

class ClipDataImportRunnable implements Runnable
{
    final Uri dataUri;
    final Uri clipUri;
    final MainActivity activity;

    ClipDataImportRunnable(MainActivity activity, Uri dataUri, Uri clipUri)
    {
        this.activity = activity;
        this.dataUri = dataUri;
        this.clipUri = clipUri;
    }

    @Override
    public void run() {
        new ImportConfirmTask(this.activity, this.activity.mainFragment, this.dataUri).execute(this.clipUri);
    }
}
