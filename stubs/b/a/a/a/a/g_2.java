package b.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the in-app billing helper (the IabHelper of the billing sample, shipped obfuscated
 * as b.a.a.a.a). It reaches no store: setup succeeds, every inventory owns nothing, and every
 * purchase flow ends unpaid. Like the helper, it answers its listeners on the main thread.
 */
public class g_2 {

	/** Purchase flow finished (OnIabPurchaseFinishedListener). */
	public interface a_2 {
		void a(h result, j purchase);
	}

	/** Setup finished (OnIabSetupFinishedListener). */
	public interface b_2 {
		void a(h result);
	}

	/** Inventory query finished (QueryInventoryFinishedListener). */
	public interface c_2 {
		void a(h result, i inventory);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public g_2(Context context, String base64PublicKey) {
	}

	/** startSetup */
	public void a(final b_2 listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(new h(h.OK, "Setup successful."));
			}
		});
	}

	/** dispose */
	public void a() {
		handler.removeCallbacksAndMessages(null);
	}

	/** launchPurchaseFlow: no store takes the order, so the flow ends unpaid. */
	public void a(Activity activity, String sku, int requestCode, final a_2 listener, String extraData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(new h(h.USER_CANCELED, "No store: purchase not made."), null);
			}
		});
	}

	/** handleActivityResult: no purchase activity was started, so no result is the helper's. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** queryInventoryAsync with extra products to describe: the store knows none of them. */
	public void a(boolean querySkuDetails, List<String> moreSkus, final c_2 listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(new h(h.OK, "Inventory refresh successful."), new i());
			}
		});
	}

	/** queryInventoryAsync */
	public void a(boolean querySkuDetails, c_2 listener) {
		a(querySkuDetails, null, listener);
	}
}
