/*
 * Starts purchases of six add-on diagram features by SKU and answers the Features ownership
 * queries from the latest stored inventory. setupBilling creates billingHelper and hands it a
 * SetupFinishedListener. On success, that listener passes all six SKUs and an InventoryListener to
 * billingHelper.a. InventoryListener stores what it receives through setInventory, which notifies
 * the RefreshListener. startPurchase uses request code 10001, and results come back through
 * handleActivityResult. While no inventory is stored, every ownership check returns false.
 */
package de.selvira.cubetto.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.a.g_2;
import b.a.a.a.a.h;
import b.a.a.a.a.i;
import b.a.a.a.a.j;
import b.a.a.a.a.l;

import de.selvira.cubetto.Features;
import de.selvira.cubetto.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseManager implements Features {

	/**
	 * Null until setupBilling runs and again after dispose; startPurchase catches any Throwable
	 * from it, so a purchase attempt while it is null ends in an error toast.
	 */
	private g_2 billingHelper = null;
	private final Activity activity;
	/**
	 * Latest inventory accepted by InventoryListener; while it is null, isOwned reports every SKU
	 * as not owned and describeProduct falls back to string resources.
	 */
	private i inventory;
	/**
	 * Optional; setInventory skips the notification when this is null.
	 */
	private RefreshListener refreshListener;

	public interface RefreshListener {
		void onRefresh();
	}

	/**
	 * Handles the outcome of a flow started by startPurchase. When result.b() is true it logs
	 * result.a(). With a purchase it logs purchase.h() and passes a fresh InventoryListener to
	 * billingHelper.a, so ownership can change. With neither, it logs "null".
	 */
	private class PurchaseFinishedListener implements g_2.a_2 {

		@Override
		public void a(h result, j purchase) {
			String msg;
			if (result.b()) {
				// Handle error
				msg = "moipfl: " + result.a();
			} else if (purchase != null) {
				msg = "moipfl: " + purchase.h();
				Logger.logAndTrack(msg);
				// query the inventory again so the new purchase shows up
				try {
					// Any Throwable is logged and swallowed, so this callback never throws.
					billingHelper.a(true, new InventoryListener());
				} catch (Throwable e) {
					Logger.logError("Error connecting to Google Play Store!", e);
				}
				// Returns early because msg has already been logged for this case.
				return;
			} else {
				msg = "moipfl: null";
			}
			Logger.logAndTrack(msg);
		}
	}

	/**
	 * Stores the received inventory only when result.c() is true; otherwise the previous
	 * inventory, possibly null, stays in place. setInventory runs before the logging, so the
	 * refresh listener is notified before the purchases are logged.
	 */
	private class InventoryListener implements g_2.c_2 {

		@Override
		public void a(h result, i inventory) {
			if (result.c()) {
				Logger.logAndTrack("In-app Billing inventory received");
				setInventory(inventory);
				Iterator<j> it = inventory.a().iterator();
				while (it.hasNext()) {
					j purchase = it.next();
					Logger.logAndTrack("purchase " + purchase.h() + " payload: " + purchase.a()
							+ " package name: " + purchase.d() + " signature: " + purchase.g() + " order: "
							+ purchase.c() + " time: " + purchase.f() + " type: " + purchase.b() + " state: "
							+ purchase.e());
				}
				// Logs what inventory.c returns for each of the six SKUs, the same lookup
				// describeProduct uses for label text.
				Logger.logAndTrack("de.selvira.cubetto.lite.bpmn: " + inventory.c("de.selvira.cubetto.lite.bpmn"));
				Logger.logAndTrack("de.selvira.cubetto.lite.flow: " + inventory.c("de.selvira.cubetto.lite.flow"));
				Logger.logAndTrack("de.selvira.cubetto.lite.lane: " + inventory.c("de.selvira.cubetto.lite.lane"));
				Logger.logAndTrack("de.selvira.cubetto.lite.uml: " + inventory.c("de.selvira.cubetto.lite.uml"));
				Logger.logAndTrack("de.selvira.cubetto.lite.epc: " + inventory.c("de.selvira.cubetto.lite.epc"));
				Logger.logAndTrack("de.selvira.cubetto.lite.vsm: " + inventory.c("de.selvira.cubetto.lite.vsm"));
			}
		}
	}

	public PurchaseManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Picks label text in three ways. With no inventory (or a null sku) and a real labelId, it
	 * returns the string resource, for example R.string.purchase_EPC before any inventory arrives.
	 * Otherwise, with inventory present, it returns inventory.c(sku)'s a() and b() joined by ": ",
	 * or the connection-error text when that lookup is null. With labelId -1 and no inventory, it
	 * returns null.
	 */
	private String describeProduct(String sku, int labelId) {
		if (inventory != null && sku != null || labelId == -1) {
			// inventory.c is never reached with a null inventory: the outer test lets a labelId
			// other than -1 through only when inventory is non-null.
			if (inventory != null || labelId != -1) {
				l details = inventory.c(sku);
				// Missing details are logged only for real label ids, not for -1.
				if (details == null && labelId != -1) {
					Logger.logAndTrack("no details for " + sku);
				}
				if (details == null) {
					return "Unable to connect to the Google Play Store!";
				}
				return details.a() + ": " + details.b();
			} else {
				return null;
			}
		} else {
			return activity.getResources().getString(labelId);
		}
	}

	/**
	 * Tolerates repeated calls, because the null check skips billingHelper.a once the field has
	 * been cleared.
	 */
	public void dispose() {
		if (billingHelper != null)
			billingHelper.a();
		billingHelper = null;
	}

	@Override
	public boolean isEpcOwned() {
		return isOwned("de.selvira.cubetto.lite.epc");
	}

	/**
	 * Each purchaseXxx method returns true as soon as startPurchase returns, whether or not a
	 * purchase flow actually started.
	 */
	@Override
	public boolean purchaseBpmn() {
		startPurchase("de.selvira.cubetto.lite.bpmn");
		return true;
	}

	@Override
	public boolean purchaseEpc() {
		startPurchase("de.selvira.cubetto.lite.epc");
		return true;
	}

	@Override
	public boolean purchaseFlowchart() {
		startPurchase("de.selvira.cubetto.lite.flow");
		return true;
	}

	@Override
	public boolean purchaseSwimLanes() {
		startPurchase("de.selvira.cubetto.lite.lane");
		return true;
	}

	@Override
	public boolean purchaseVsm() {
		startPurchase("de.selvira.cubetto.lite.vsm");
		return true;
	}

	@Override
	public boolean purchaseUml() {
		startPurchase("de.selvira.cubetto.lite.uml");
		return true;
	}

	/**
	 * Returns the installed versionCode as a decimal string, or an empty string when the package
	 * lookup throws NameNotFoundException.
	 */
	private String getAppVersionCode() {
		String versionCode = "";
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = String.valueOf(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logDetailedError("could not get version code", e);
		}
		return versionCode;
	}

	/**
	 * The payload sent along is "<package name> <version code>", for example
	 * "de.selvira.cubetto.lite 42". Request code 10001 identifies this flow when the result comes
	 * back.
	 */
	void startPurchase(String theSku) {
		// Any Throwable, including the NullPointerException raised while billingHelper is null, is
		// logged and shown as a short toast instead of reaching the click handler.
		try {
			billingHelper.a(activity, theSku, 10001, new PurchaseFinishedListener(), activity.getPackageName() + " "
					+ getAppVersionCode());
		} catch (Throwable e) {
			Logger.logError("Error connecting to Google Play Store!", e);
			Toast.makeText(activity, "Error connecting to Google Play Store!", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns whatever billingHelper.a reports; CubettoActivity passes the result to the
		// superclass only when this is false.
		return billingHelper.a(requestCode, resultCode, data);
	}

	public void setupBilling() {
		String key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		billingHelper = new g_2(activity, key);
		try {
			// A NullPointerException from this call is logged and swallowed; billingHelper keeps
			// the new instance.
			billingHelper.a(new SetupFinishedListener());
		} catch (NullPointerException e) {
			Logger.logAndTrack("In-app Billing setup failed with NPE");
		}
	}

	public void setInventory(i inventory) {
		// The inventory is replaced before the listener runs, so ownership queries made during the
		// refresh already see the new data.
		this.inventory = inventory;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * A SKU counts as owned when inventory.b(sku) is non-null; with no inventory yet, every SKU
	 * counts as not owned.
	 */
	private boolean isOwned(String sku) {
		if (inventory == null) {
			return false;
		}
		return inventory.b(sku) != null;
	}

	@Override
	public boolean isBpmnOwned() {
		return isOwned("de.selvira.cubetto.lite.bpmn");
	}

	/**
	 * isExperimentalEnabled, isTrialExpired, isPlayStoreAvailable and isLicensed return fixed
	 * answers that do not depend on inventory.
	 */
	@Override
	public boolean isExperimentalEnabled() {
		return false;
	}

	@Override
	public boolean isFlowchartOwned() {
		return isOwned("de.selvira.cubetto.lite.flow");
	}

	@Override
	public boolean isSwimLanesOwned() {
		return isOwned("de.selvira.cubetto.lite.lane");
	}

	@Override
	public boolean isUmlOwned() {
		return isOwned("de.selvira.cubetto.lite.uml");
	}

	@Override
	public boolean isVsmOwned() {
		return isOwned("de.selvira.cubetto.lite.vsm");
	}

	@Override
	public boolean isTrialExpired() {
		return false;
	}

	@Override
	public boolean isPlayStoreAvailable() {
		return true;
	}

	/**
	 * Matches the key against six fixed keys, and unknown keys leave the label untouched. For
	 * FC_MT_FLOWCHART, updateLabel always runs and hides the label once the SKU is owned. For the
	 * other five keys, an owned SKU skips updateLabel and leaves the label as it was.
	 */
	@Override
	public void applyLabel(String string, TextView label) {
		if ("FC_MT_FLOWCHART".equals(string)) {
			updateLabel(label, "de.selvira.cubetto.lite.flow", R.string.purchase_FlowChart);
		}
		if ("MM_EPK".equals(string)) {
			if (isEpcOwned() == false) {
				updateLabel(label, "de.selvira.cubetto.lite.epc", R.string.purchase_EPC);
			}
		}
		if ("BPMN".equals(string)) {
			if (isBpmnOwned() == false) {
				updateLabel(label, "de.selvira.cubetto.lite.bpmn", R.string.purchase_BPMN);
			}
		}
		if ("SL_MT".equals(string)) {
			if (isSwimLanesOwned() == false) {
				updateLabel(label, "de.selvira.cubetto.lite.lane", R.string.purchase_SwimLanes);
			}
		}
		if ("MT_UML20".equals(string)) {
			if (isUmlOwned() == false) {
				updateLabel(label, "de.selvira.cubetto.lite.uml", R.string.purchase_UML);
			}
		}
		if ("VSM_MT".equals(string)) {
			if (isVsmOwned() == false) {
				updateLabel(label, "de.selvira.cubetto.lite.vsm", R.string.purchase_VSM);
			}
		}
	}

	@Override
	public boolean isLicensed() {
		return true;
	}

	/**
	 * On failure it only logs. On success it passes the six SKUs and a new InventoryListener to
	 * billingHelper.a, logging any Throwable rather than throwing from the callback.
	 */
	private class SetupFinishedListener implements g_2.b_2 {

		@Override
		public void a(h result) {
			if (!result.c()) {
				// Oh no, there was a problem.
				Logger.logAndTrack("In-app Billing setup failed: " + result);
			} else {
				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Logger.logAndTrack("In-app Billing is set up OK");
				List<String> skus = new ArrayList<String>();
				skus.add("de.selvira.cubetto.lite.bpmn");
				skus.add("de.selvira.cubetto.lite.epc");
				skus.add("de.selvira.cubetto.lite.lane");
				skus.add("de.selvira.cubetto.lite.flow");
				skus.add("de.selvira.cubetto.lite.uml");
				skus.add("de.selvira.cubetto.lite.vsm");
				try {
					billingHelper.a(true, skus, new InventoryListener());
				} catch (Throwable e) {
					Logger.logError("Error connecting to Google Play Store!", e);
				}
			}
		}
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * When owned, it clears the text, hides the view with GONE so it takes no space, and removes
	 * the click handler. When not owned, it shows describeProduct's text and makes a tap start the
	 * purchase of this SKU.
	 */
	private void updateLabel(TextView label, String sku, int labelId) {
		if (isOwned(sku)) {
			label.setText(null);
			label.setVisibility(View.GONE);
			label.setOnClickListener(null);
		} else {
			String text = describeProduct(sku, labelId);
			label.setText(text);
			label.setVisibility(View.VISIBLE);
			label.setOnClickListener(new PurchaseClickListener(this, sku));
		}
	}
}
