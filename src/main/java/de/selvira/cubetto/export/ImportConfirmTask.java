/*
 * Tries to read a shared file as a project with no toast on failure, and the parent adds any
 * project that parses. Only when parsing yields null does this ask whether to import the file as a
 * database instead. Both dialog buttons go to the prepared ImportDbTask, which starts the import
 * only for the positive button.
 */
package de.selvira.cubetto.export;

import android.app.AlertDialog;
import android.net.Uri;

import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.ProjectListFragment;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.Project;

public class ImportConfirmTask extends ReadFileTask
{
    private ImportDbTask importTask;

    public ImportConfirmTask(MainActivity context, ProjectListFragment _callback, Uri uri)
    {
        super(context, _callback, true);

        // Built up front with the same URI so the dialog can hand it to both buttons.
        importTask = new ImportDbTask(context, uri);
    }

    @Override
    protected void onPostExecute(Project project)
    {
        super.onPostExecute(project);

        if (project == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            String prompt = getContext().getResources().getString(StringResources.sure_to_import);
            String yes = getContext().getResources().getString(StringResources.yes);
            String no = getContext().getResources().getString(StringResources.no);

            builder.setMessage(prompt).setPositiveButton(yes, importTask).setNegativeButton(no, importTask).show();
        }
    }
}
