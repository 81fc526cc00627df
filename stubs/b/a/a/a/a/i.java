package b.a.a.a.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing helper's Inventory: the purchases owned and the store's product
 * details. The stand-in helper hands out empty ones; only a test's own call to a(j) records a
 * purchase.
 */
public class i {

	private final Map<String, l> details = new HashMap<String, l>();
	private final Map<String, j> purchases = new HashMap<String, j>();

	/** getAllPurchases */
	public List<j> a() {
		return new ArrayList<j>(purchases.values());
	}

	/** addPurchase: for tests only. */
	public void a(j purchase) {
		purchases.put(purchase.h(), purchase);
	}

	/** getPurchase */
	public j b(String sku) {
		return purchases.get(sku);
	}

	/** getSkuDetails */
	public l c(String sku) {
		return details.get(sku);
	}
}
