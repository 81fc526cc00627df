/*
 * Reads a project from the first URI it is given and stores it in slot zero of the caller's array,
 * so ReadFileTask can return it after the data manager runs this. Any exception is logged and
 * leaves the slot untouched, which the task treats as a failed read.
 */
package de.selvira.cubetto.export;

import android.net.Uri;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;
import de.selvira.e3xml.ProjectImporter;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

class ReadFileRunnable implements Runnable
{
    Uri[] uris;
    ReadFileTask owner;
    Project[] projects;

    ReadFileRunnable(ReadFileTask _owner, Uri[] _uris, Project[] _projects)
    {
        owner = _owner;
        uris = _uris;
        projects = _projects;
    }

    @Override
    public void run()
    {
        try
        {
            // Only the first URI is read; further entries are ignored.
            InputStream is = owner.getContext().getContentResolver().openInputStream(uris[0]);

            Logger.logAndTrack("reading intent");

            Persister serializer = new Persister();

            projects[0] = ProjectImporter.getInstance().readProject(serializer, is, DataManager.getSharedInstance().getDaoSession());
        }
        catch(Exception ex)
        {
            Logger.logDetailedError("can not read file", ex);
        }
    }
}
