package app.billing;

/**
 * The Integer argument is boxed, so implementations must accept null.
 */
public interface PurchaseListener {

	/* process result of purchase process. */
	void onResult (PurchaseResult result, String productId, Integer obj);
}
