/*
 * Sample popup entry: a click starts LoadTemplateTask on the generic_sample raw resource for the
 * project list fragment, which is reached through owner.owner, and consumes the click.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

class GenericSampleListener implements MenuItem.OnMenuItemClickListener {

    final ProjectMenuListener owner;

    GenericSampleListener(ProjectMenuListener listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new LoadTemplateTask((MainActivity)owner.owner.getActivity(), owner.owner).execute(R.raw.generic_sample);
        return true;
    }
}
