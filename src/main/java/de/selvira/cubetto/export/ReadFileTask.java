/*
 * Reads a project from a URI in the background through ReadFileRunnable and, when one comes back,
 * adds it to the project list callback. With silent set, a failed read shows no toast, which lets
 * a subclass react to the null result itself.
 */
package de.selvira.cubetto.export;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import de.selvira.cubetto.ProjectListFragment;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;

public class ReadFileTask extends PresentationAsyncTask<Uri, Void, Project>
{

    private ProjectListFragment callback;
    /**
     * True suppresses the error toast for a null result; the callback is skipped either way.
     */
    private boolean silent;

    public ReadFileTask(Context context, ProjectListFragment _callback, boolean _silent)
    {
        super(context);

        silent = _silent;
        callback = _callback;
    }

    @Override
    protected Project doInBackground(Uri... params)
    {
        // Filled by the runnable during perform; stays null when reading failed.
        final Project[] projects = new Project[1];

        DataManager.getSharedInstance().perform(new ReadFileRunnable(this, params, projects));

        return projects[0];
    }

    @Override
    protected void onPostExecute(Project project)
    {
        super.onPostExecute(project);

        if (project == null)
        {
            if(!silent)
                Toast.makeText(getContext(), "Error reading file!", Toast.LENGTH_LONG).show();
        }
        else
        {
            callback.addProject(project);
        }
    }
}
