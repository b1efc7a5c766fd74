package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

public abstract class BillingExtensionsKt {

	/* check if ProductDetails instance is of type "inapp" */
	public static final boolean isInApp(ProductDetails details) {
		// Comparing from the literal makes a null type give false instead of throwing.
		return "inapp".equals(details.getProductType());
	}

	/* check if the purchase state of the purchase instance is 1 (purchased). */
	public static final boolean isPurchased (Purchase purchase) {
		// Only state 1 counts; any other state returns false.
		return purchase.getPurchaseState() == 1;
	}

	/* check if ProductDetails instance is of type "subs" */
	public static final boolean isSubscription(ProductDetails details) {
		return "subs".equals(details.getProductType());
	}
}
