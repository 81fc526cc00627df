/*
 * Reads a project from the raw resource whose id is the first element of ids, using the shared DAO
 * session. The project goes into the caller's one-element array for LoadTemplateTask, and failures
 * are logged and leave the slot null.
 */
package de.selvira.cubetto.export;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;
import de.selvira.e3xml.ProjectImporter;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

class ReadTemplateRunnable implements Runnable
{
    LoadTemplateTask owner;
    Integer[] ids;
    Project[] projects;

    ReadTemplateRunnable(LoadTemplateTask _owner, Integer[] _ids, Project[] _projects)
    {
        owner = _owner;
        ids = _ids;
        projects = _projects;
    }

    @Override
    public void run()
    {
        try
        {
            Persister serializer = new Persister();
            // ids[0] must be a raw resource id; an unknown id throws Resources.NotFoundException,
            // which is caught below.
            InputStream in = owner.getContext().getResources().openRawResource(ids[0]);

            projects[0] = ProjectImporter.getInstance().readProject(serializer, in, DataManager.getSharedInstance().getDaoSession());


            // Logged only after a successful read, since an exception skips this line.
            Logger.logAndTrack("reading XML");

        }
        catch (Exception ex)
        {
            Logger.logDetailedError("error reading template xml", ex);
        }
    }
}
