package de.selvira.cubetto;

import de.selvira.cubetto.export.SendDbTask;

/**
 * Runs the send-database task; queued behind the write permission request.
 */
class LocalTaskRunnable implements Runnable
{
    final ImportMenuListener owner;

    LocalTaskRunnable(ImportMenuListener listener)
    {
        this.owner = listener;
    }

    @Override
    public void run() {
        new SendDbTask(owner.owner.getActivity()).execute();
    }
}
