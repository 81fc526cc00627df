/*
 * Sample popup entry: a click starts LoadTemplateTask on the flow_sample raw resource for the
 * project list fragment, which is reached through owner.owner, and consumes the click.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

class FlowChartSampleListener implements MenuItem.OnMenuItemClickListener {

    final ProjectMenuListener owner;

    FlowChartSampleListener(ProjectMenuListener listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new LoadTemplateTask((MainActivity)owner.owner.getActivity(), owner.owner).execute(R.raw.flow_sample);
        return true;
    }
}
