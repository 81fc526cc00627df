/*
 * Exports the diagram held by a PresentationRenderer as a BPMN file in the cache directory and
 * offers it through a share chooser. The file name comes from the presentation's name with
 * fallbacks, and characters outside a fixed set are replaced. doInBackground returns false on any
 * exception and onPostExecute then shows an error toast; a null result shows nothing.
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
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.xml.bpmn.BpmnExporter;

import java.io.File;

import org.simpleframework.xml.core.Persister;

public class SendBpmnTask extends PresentationAsyncTask<Object, Void, Boolean>
{

    public SendBpmnTask(Context context)
    {
        super(context);
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);

        if(success != null && !success)
        {
            Toast.makeText(getContext(), "Error sending BPMN XML!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Boolean doInBackground(Object... pres)
    {
        try
        {
            // The first argument must be a PresentationRenderer; any other type throws
            // ClassCastException, which is caught below and reported as failure.
            Localizable presentation = ((PresentationRenderer) pres[0]).getPresentation();

            // Kept only when there is no presentation; a presentation with a null or empty name
            // falls through to the app name instead.
            String nameOfPresentation = "cubetto";

            if (presentation != null)
                nameOfPresentation = presentation.getName();

            if (nameOfPresentation == null || nameOfPresentation.length() == 0)
                nameOfPresentation = getContext().getResources().getString(StringResources.app_name);


            Logger.logAndTrack("writing BPMN XML");

            Persister serializer = new Persister();

            // Each character outside the allowed ranges, digits, dot and hyphen becomes an
            // underscore, so "Q3 plan" turns into "Q3_plan.bpmn".
            String filenameBpmn = nameOfPresentation.replaceAll("[^A-\u042f\u0430-\u044f0-9.-]", "_") + ".bpmn";
            File cacheDir = getContext().getExternalCacheDir();

            // Falls back to internal cache when external storage gives no directory, reports zero
            // length, or resolves to the root.
            if (cacheDir == null || cacheDir.length() == 0 || cacheDir.getAbsolutePath().equals("/"))
                cacheDir = getContext().getCacheDir();

            File cacheFile = new File(cacheDir, filenameBpmn);

            BpmnExporter.getInstance().exportToFile(serializer, cacheFile, getContext(), (PresentationRenderer) pres[0]);


            // Throws unless a provider with this authority is declared and covers the cache file;
            // the catch turns that into a false result.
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
}
