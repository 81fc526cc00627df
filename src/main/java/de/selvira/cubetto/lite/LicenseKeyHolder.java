package de.selvira.cubetto.lite;

import de.selvira.cubetto.DestroyListener;

/**
 * Implements the destroy listener and the licensing interface; the key bytes are held as a
 * constant.
 */
public class LicenseKeyHolder
		implements DestroyListener, com.google.android.vending.licensing.a_2 {

	private static final byte[] licenseKeyBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

}
