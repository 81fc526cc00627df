/*
 * Project list menu action. When Features reports flow charts as owned, it loads the blank flow
 * chart template through LoadTemplateTask for the owning fragment and its MainActivity. Otherwise
 * it starts the flow chart purchase.
 */
package de.selvira.cubetto;

import android.view.MenuItem;

import de.selvira.cubetto.export.LoadTemplateTask;

/**
 * Creates a new flow chart project from its blank template when the type is owned, else offers it
 * for purchase.
 */
class FlowChartMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;
    final Features features;

    FlowChartMenuListener(ProjectListFragment listener, Features features)
    {
        owner = listener;
        this.features = features;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (features.hasFlowchart()) {
            new LoadTemplateTask((MainActivity) owner.getActivity(), owner).execute(R.raw.flow);
        } else {
            features.buyFlowchart();
        }
        // Returned in both branches, so the click is consumed whether a template loads or a
        // purchase starts.
        return true;
    }
}
