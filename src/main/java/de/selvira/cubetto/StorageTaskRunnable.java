/*
 * When run, starts ExportDbEmailTask with the activity of the fragment behind the
 * ExportMenuListener that created it.
 */
package de.selvira.cubetto;

import de.selvira.cubetto.export.ExportDbEmailTask;

class StorageTaskRunnable implements Runnable
{
    final ExportMenuListener owner;

    StorageTaskRunnable(ExportMenuListener listener)
    {
        this.owner = listener;
    }

    @Override
    public void run() {
        new ExportDbEmailTask(owner.owner.getActivity()).execute();
    }
}
