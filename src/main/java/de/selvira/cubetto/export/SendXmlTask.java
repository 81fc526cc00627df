/*
 * Writes a project as a CubettoXML file in the cache directory and offers it through a share
 * chooser as text/xml. The name comes from the project, falling back to the app name, with
 * characters outside a fixed set replaced. doInBackground returns false on any exception and
 * onPostExecute then shows an error toast; a null result shows nothing.
 */
package de.selvira.cubetto.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.e3.Project;
import de.selvira.e3xml.ProjectXmlWriter;

import java.io.File;

import org.simpleframework.xml.core.Persister;

public class SendXmlTask extends PresentationAsyncTask<Project, Void, Boolean>
{

    public SendXmlTask(Context context)
    {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Project... projects)
    {
        try
        {
            Logger.logAndTrack("writing Cubetto XML");

            Persister serializer = new Persister();

            // Only the first project is written; a missing or null element throws and is reported
            // as failure.
            String nameOfProject = projects[0].getName();

            if(nameOfProject == null || nameOfProject.length() == 0)
                nameOfProject = getContext().getResources().getString(StringResources.app_name);

            // For example "Q3 plan" becomes "Q3_plan.CubettoXML", since the space is outside the
            // allowed set.
            String filenameXml = nameOfProject.replaceAll("[^A-\u042f\u0430-\u044f0-9.-]", "_") + ".CubettoXML";

            File cacheDir = getContext().getExternalCacheDir();

            // Internal cache is used when external storage gives no directory, reports zero length
            // or resolves to the root.
            if (cacheDir == null || cacheDir.length() == 0 || cacheDir.getAbsolutePath().equals("/"))
                cacheDir = getContext().getCacheDir();

            File cacheFile = new File(cacheDir, filenameXml);

            // The file is fully written before its URI is created and handed to another app.
            ProjectXmlWriter.getInstance().writeToFile(serializer, cacheFile, projects[0]);

            // Throws unless a declared provider with this package-derived authority covers the
            // cache file, which the catch reports as failure.
            Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", cacheFile);

            Logger.logAndTrack("written to " + cacheFile.getAbsolutePath());

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // Add attachment
            emailIntent.setType("text/xml");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the receiving app read the content URI.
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

        if(success != null && !success)
        {
            Toast.makeText(getContext(), "Error sending Cubetto XML!", Toast.LENGTH_LONG).show();
        }
    }
}
