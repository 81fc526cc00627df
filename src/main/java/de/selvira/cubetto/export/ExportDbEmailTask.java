/*
 * Copies the app's database into a cache file and offers it for sending through a share chooser,
 * with a preset recipient, subject and attachment. doInBackground does the copy and starts the
 * chooser, and returns false if any step throws. onPostExecute shows an error toast only for an
 * explicit false, so a null result passes without one.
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

public class ExportDbEmailTask extends PresentationAsyncTask<Void, Void, Boolean>
{
    public ExportDbEmailTask(Context context)
    {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            File cacheDir = getContext().getExternalCacheDir();

            // Falls back to the internal cache directory when external storage gives no directory,
            // reports zero length, or resolves to the file system root.
            if (cacheDir == null || cacheDir.length() == 0 || cacheDir.getAbsolutePath().equals("/"))
                cacheDir = getContext().getCacheDir();

            // The same fixed name is used on every run, so each export targets the one file.
            File cacheFile = new File(cacheDir, "Cubetto.CubettoADB");

            DataManager.getSharedInstance().copyDatabaseTo(getContext(), cacheFile);

            // FileProvider throws IllegalArgumentException unless a provider with this
            // package-derived authority is declared and its paths cover the cache file; the catch
            // below then returns false.
            Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", cacheFile);

            Intent emailIntent = new Intent(Intent.ACTION_SEND, null);

            // Add recipient, subject and attachment
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vendor.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cubetto Android");
            emailIntent.setType("application/octet-stream");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the receiving app read the content URI without holding the app's own file
            // permissions.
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
