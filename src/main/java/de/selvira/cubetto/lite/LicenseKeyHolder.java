/*
 * Receives licence-check outcomes and only logs each one: allow and dontAllow record the reason
 * code, and applicationError records the error code. onDestroy has nothing to release. No method
 * here blocks or enables any feature.
 */
package de.selvira.cubetto.lite;

import de.selvira.cubetto.DestroyListener;
import de.selvira.cubetto.Logger;

public class LicenseKeyHolder
		implements DestroyListener, com.google.android.vending.licensing.a_2 {

	private static final byte[] licenseKeyBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	/**
	 * No licence checker is created, so there is nothing to release.
	 */
	@Override
	public void onDestroy() {
	}

	@Override
	public void allow(int reason) {
		Logger.logAndTrack("licence allowed: " + reason);
	}

	@Override
	public void dontAllow(int reason) {
		Logger.logAndTrack("licence not allowed: " + reason);
	}

	@Override
	public void applicationError(int errorCode) {
		Logger.logAndTrack("licence check error: " + errorCode);
	}
}
