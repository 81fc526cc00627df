package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's LicenseCheckerCallback (shipped obfuscated as a_2): the
 * answers of a licence check. No checker stands in: nothing ever calls allow, so no licence is
 * granted through it.
 */
public interface a_2 {

	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
