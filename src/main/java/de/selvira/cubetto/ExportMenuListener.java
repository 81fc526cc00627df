/*
 * Menu click handler that routes through MainActivity.requestPermissionThenRun, so
 * StorageTaskRunnable, and with it ExportDbEmailTask, starts only when write-storage access is
 * available.
 */
package de.selvira.cubetto;

import android.Manifest;
import android.view.MenuItem;

class ExportMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

    ExportMenuListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = (MainActivity)owner.getActivity();

        // ask for storage access and if granted, execute the task
        activity.requestPermissionThenRun(new StorageTaskRunnable(ExportMenuListener.this), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The click counts as handled even when the export is dropped by a pending or denied
        // permission request.
        return true;
    }
}
