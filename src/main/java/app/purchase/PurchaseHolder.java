package app.purchase;

import K3.PurchaseResult;

import android.content.Context;

/**
 * The context argument is not stored; position stays null until something assigns it.
 */
public class PurchaseHolder {

	private final PurchaseResult info;

	private Integer position;

	private final String productId;

	/* constructor. */
	public PurchaseHolder(Context context, PurchaseResult info, String str) {
		this.info = info;

		productId = str;

		position = null;
	}
}
