/*
 * Loads a project from a bundled raw resource on a background thread and adds it to the project
 * list. The work goes through the data manager with ReadTemplateRunnable, which writes its result
 * into a shared one-element array. A null result means the template could not be read and brings
 * up an error toast.
 */
package de.selvira.cubetto.export;

import android.widget.Toast;

import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.ProjectListFragment;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;

public class LoadTemplateTask extends PresentationAsyncTask<Integer, Void, Project>
{
    private ProjectListFragment callback;

    public LoadTemplateTask(MainActivity context, ProjectListFragment _callback)
    {
        super(context);

        callback = _callback;
    }

    @Override
    protected Project doInBackground(Integer... ids)
    {
        // Single slot filled by the runnable and read as soon as perform returns; it stays null if
        // the read failed.
        final Project[] projects = new Project[1];

        DataManager.getSharedInstance().perform(new ReadTemplateRunnable(this, ids, projects));

        return projects[0];
    }

    @Override
    protected void onPostExecute(Project project)
    {
        super.onPostExecute(project);

        if (project == null)
        {
            Toast.makeText(getContext(), "Error reading template!", Toast.LENGTH_LONG).show();
        }
        else
        {
            callback.addProject(project);
        }
    }
}
