/*
 * Renders a project to a PDF in the cache directory and offers it through a share chooser. The
 * caller passes the Project first and a Boolean second, which goes straight to DocumentExporter.
 * Any Throwable, errors included, is logged and returns false, and onPostExecute then shows an
 * error toast.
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
import de.selvira.cubetto.render.DocumentExporter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SendPdfTask extends PresentationAsyncTask<Object, Void, Boolean>
{

    public SendPdfTask(Context context)
    {
        super(context);
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);

        if(success != null && !success)
        {
            Toast.makeText(getContext(), "Error sending PDF!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Boolean doInBackground(Object... params)
    {

        try
        {
            // params[0] must be a Project and params[1] a Boolean; a wrong type or a missing
            // element throws and is reported as failure.
            String nameOfProject = ((Project) params[0]).getName();

            // Null or empty names fall back to the app name so the file is never named just
            // ".pdf".
            if(nameOfProject == null || nameOfProject.length() == 0)
                nameOfProject = getContext().getResources().getString(StringResources.app_name);

            File cacheDir = getContext().getExternalCacheDir();

            if (cacheDir == null || cacheDir.length() == 0 || cacheDir.getAbsolutePath().equals("/"))
                cacheDir = getContext().getCacheDir();

            // Characters outside the allowed set become underscores, so "Q3 plan" gives
            // "Q3_plan.pdf".
            String filenamePdf = nameOfProject.replaceAll("[^A-\u042f\u0430-\u044f0-9.-]", "_") + ".pdf";
            File cacheFile = new File(cacheDir, filenamePdf);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));

            // The stream the exporter returns is closed before sharing so the file is finished
            // when the receiving app reads it.
            DocumentExporter.exportProject(getContext(), (Project) params[0], bos, (Boolean) params[1]).close();

            // Throws unless a declared provider with this authority covers the cache file.
            Uri fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", cacheFile);

            Logger.logAndTrack("written to " + cacheFile.getAbsolutePath());

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // Add attachment
            emailIntent.setType("application/pdf");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chIntent = Intent.createChooser(emailIntent, null);

            getContext().startActivity(chIntent);
        }
        catch (Throwable ex)
        {
            Logger.logDetailedError("error writing PDF", ex);

            return false;
        }

        return true;
    }



        }
