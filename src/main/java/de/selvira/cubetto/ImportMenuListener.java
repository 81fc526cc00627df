/*
 * Menu click handler that routes through MainActivity.requestPermissionThenRun, so
 * LocalTaskRunnable, and with it SendDbTask, starts only when write-storage access is available.
 */
package de.selvira.cubetto;

import android.Manifest;
import android.view.MenuItem;

class ImportMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    ImportMenuListener(ProjectListFragment listener)
    {
        this.owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = (MainActivity)owner.getActivity();

        // ask for storage permission and if granted, execute the task
        activity.requestPermissionThenRun(new LocalTaskRunnable(ImportMenuListener.this), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The click counts as handled even when the task is dropped by a pending or denied
        // permission request.
        return true;
    }
}
