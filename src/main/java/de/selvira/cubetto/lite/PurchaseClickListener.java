/*
 * Starts the purchase of one fixed SKU when its view is clicked; updateLabel attaches one of these
 * to each label whose SKU is not owned.
 */
package de.selvira.cubetto.lite;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {
	final PurchaseManager manager;
	final String sku;

	PurchaseClickListener(PurchaseManager manager, String sku) {
		this.manager = manager;
		this.sku = sku;
	}

	@Override
	public void onClick(View v) {
		manager.startPurchase(sku);
	}
}
