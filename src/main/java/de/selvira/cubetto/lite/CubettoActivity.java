/*
 * Hooks one lazily created PurchaseManager into the activity lifecycle. onCreate builds it, wires
 * refresh callbacks and runs setupBilling. onActivityResult offers each result to the manager
 * before the superclass sees it, and onDestroy disposes the manager after the superclass has run.
 * Every access goes through createSecondaryDelegate, so the manager exists whenever one of these
 * methods needs it.
 */
package de.selvira.cubetto.lite;

import android.content.Intent;
import android.os.Bundle;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.MainActivity;

public class CubettoActivity extends MainActivity {

	private PurchaseManager purchaseManager;
	private LicenseKeyHolder keyHolder;

	@Override
	protected LicenseKeyHolder createLifecycleListener() {
		return keyHolder;
	}

	@Override
	public PurchaseManager createSecondaryDelegate() {
		// Creation happens once; later calls reuse the same manager, even after dispose has
		// cleared its billing helper.
		if (purchaseManager == null) {
			purchaseManager = new PurchaseManager(this);
			// The listener is attached before setupBilling so that inventory stored after setup
			// can refresh the main fragment.
			purchaseManager.setRefreshListener(new ActivityRefreshListener(this));
			purchaseManager.setupBilling();
		}
		return purchaseManager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logAndTrack("on activity result requestCode: " + requestCode + " resultCode: " + resultCode + " data: "
				+ data);
		// Only results the manager reports as not handled (false) fall through to the default
		// handling.
		if (createSecondaryDelegate().handleActivityResult(requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		createSecondaryDelegate(); // just started up, do it
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		createSecondaryDelegate().dispose();
	}

}
