/*
 * Copies the app database to a fixed-name cache file and offers it to any app through a share
 * chooser, with no preset recipient or subject. doInBackground returns false on any exception and
 * onPostExecute then shows an error toast; a true or null result shows nothing.
 */
package de.selvira.cubetto.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.e3.DataManager;

import java.io.File;

public class SendDbTask extends PresentationAsyncTask<Void, Void, Boolean>
{

    public SendDbTask(Context context)
    {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            File cacheDir = getContext().getExternalCacheDir();

            // Same cache directory fallback as the other send tasks: internal cache when external
            // is missing, zero length or the root.
            if (cacheDir == null || cacheDir.length() == 0 || cacheDir.getAbsolutePath().equals("/"))
                cacheDir = getContext().getCacheDir();

            File cacheFile = new File(cacheDir, "Cubetto.CubettoADB");

            // The copy finishes before the URI is built, since the receiving app reads the file
            // directly.
            DataManager.getSharedInstance().copyDatabaseTo(getContext(), cacheFile);

            // Throws unless a provider with this package-derived authority is declared and covers
            // the cache file.
            Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", cacheFile);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // Add attachment
            emailIntent.setType("application/octet-stream");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Grants the receiving app read access to the content URI.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chIntent = Intent.createChooser(emailIntent, null);

            getContext().startActivity(chIntent);
        }
        catch (Exception ex)
        {
            Logger.logDetailedError("can not write file", ex);

            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);

        if (success != null && !success)
        {
            Toast.makeText(getContext(),  "Error sending CubettoADB!", Toast.LENGTH_LONG).show();
        }
    }
}
