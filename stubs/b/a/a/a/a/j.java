package b.a.a.a.a;

/**
 * Stand-in for the billing helper's Purchase: one bought product as the store reports it.
 */
public class j {

	private final String itemType;
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String signature;

	public j(String itemType, String orderId, String packageName, String sku, long purchaseTime,
			int purchaseState, String developerPayload, String signature) {
		this.itemType = itemType;
		this.orderId = orderId;
		this.packageName = packageName;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
		this.signature = signature;
	}

	/** getDeveloperPayload */
	public String a() {
		return developerPayload;
	}

	/** getItemType */
	public String b() {
		return itemType;
	}

	/** getOrderId */
	public String c() {
		return orderId;
	}

	/** getPackageName */
	public String d() {
		return packageName;
	}

	/** getPurchaseState */
	public int e() {
		return purchaseState;
	}

	/** getPurchaseTime */
	public long f() {
		return purchaseTime;
	}

	/** getSignature */
	public String g() {
		return signature;
	}

	/** getSku */
	public String h() {
		return sku;
	}
}
