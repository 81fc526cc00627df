/*
 * Calls refreshMainFragment on the activity whenever PurchaseManager stores newly received
 * inventory.
 */
package de.selvira.cubetto.lite;

class ActivityRefreshListener implements PurchaseManager.RefreshListener {
	final CubettoActivity activity;

	ActivityRefreshListener(CubettoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshMainFragment();
	}
}
