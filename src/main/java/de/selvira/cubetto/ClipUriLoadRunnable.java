/*
 * When run, starts ReadFileTask on the held clip URI for the activity's project list fragment,
 * once MainActivity's read-storage permission check lets it through.
 */
package de.selvira.cubetto;

import android.net.Uri;

import de.selvira.cubetto.export.ReadFileTask;

class ClipUriLoadRunnable implements Runnable
{
    final MainActivity activity;
    final Uri uri;

    ClipUriLoadRunnable(MainActivity activity, Uri uri)
    {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        new ReadFileTask(this.activity, this.activity.mainFragment, false).execute(this.uri);
    }
}
