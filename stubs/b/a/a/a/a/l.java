package b.a.a.a.a;

/**
 * Stand-in for the billing helper's SkuDetails: a product's title and price in the store.
 */
public class l {

	private final String title;
	private final String price;

	l(String title, String price) {
		this.title = title;
		this.price = price;
	}

	/** getTitle */
	public String a() {
		return title;
	}

	/** getPrice */
	public String b() {
		return price;
	}
}
