package app.billing;

import billing.BillingEvent;

/**
 * The Integer argument is boxed, so implementations must accept null.
 */
public interface PurchaseListener {

	/* process result of purchase process. */
	void onResult (BillingEvent result, String productId, Integer responseCode);
}
