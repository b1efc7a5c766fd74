/*
 * Captures a billing event and product id once at construction; the mutable position field starts
 * out null.
 */
package app.purchase;

import billing.BillingEvent;

import android.content.Context;

public class PurchaseHolder {

	private final BillingEvent info;

	private Integer position;

	private final String productId;

	/* constructor. */
	public PurchaseHolder(Context context, BillingEvent info, String str) {
		this.info = info;

		productId = str;

		position = null;
	}
}
