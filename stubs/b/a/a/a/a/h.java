package b.a.a.a.a;

/**
 * Stand-in for the billing helper's IabResult: a response code and a message.
 */
public class h {

	static final int OK = 0;
	static final int USER_CANCELED = 1;

	private final int response;
	private final String message;

	h(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** getMessage */
	public String a() {
		return message;
	}

	/** isFailure */
	public boolean b() {
		return !c();
	}

	/** isSuccess */
	public boolean c() {
		return response == OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
