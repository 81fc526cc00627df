/*
 * Replaces the app's database with the content behind a URI, started from a confirmation dialog.
 * onClick runs the task with the stored URI only for the positive button. doInBackground opens the
 * stream and hands it to the data manager, and logs and returns false on any Throwable.
 * onPostExecute shows an error toast on false or null and then refreshes the main fragment in
 * every case.
 */
package de.selvira.cubetto.export;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.e3.DataManager;

import java.io.InputStream;

public class ImportDbTask extends PresentationAsyncTask<Uri, Void, Boolean> implements DialogInterface.OnClickListener
{

    /**
     * Kept so the dialog click can pass it to execute; doInBackground reads the URI from its
     * arguments, not from this field.
     */
    private Uri uri;

    public ImportDbTask(MainActivity context, Uri uri)
    {
        super(context);

        this.uri = uri;
    }

    @Override
    protected Boolean doInBackground(Uri... params)
    {
        try
        {
            InputStream is = getContext().getContentResolver().openInputStream(params[0]);

            DataManager.getSharedInstance().copyDatabaseFromInputStream(getContext(), is);
        }
        catch (Throwable ex)
        {
            Logger.logDetailedError("error importing db file", ex);

            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);

        // A null result counts as failure here as well as false.
        if (result == null || !result)
        {
            getContext().getResources().getString(StringResources.error_move);
            Toast.makeText(getContext(), "Error reading file!", Toast.LENGTH_LONG).show();
        }

        ((MainActivity) getContext()).refreshMainFragment();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // Any other button, such as the negative one, does nothing, so declining leaves the
        // database as it was.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            execute(this.uri);
        }
    }
}
