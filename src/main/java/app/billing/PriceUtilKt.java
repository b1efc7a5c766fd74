package app.billing;

import android.util.Log;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Returns price from ProductDetails instance and offer and price index. */
public abstract class PriceUtilKt {

	/* read price from ProductDetails for subscription instance. */
	public static final String getPrice(ProductDetails details, int offerIndex, int priceIndex) {
		// Stays null unless a price is found, so callers must handle null.
		String result = null;

		if (BillingExtensionsKt.isInApp(details)) {
			// simple in-app product price, not subscription
			ProductDetails.OneTimePurchaseOfferDetails inAppDetails = details.getOneTimePurchaseOfferDetails();
			if (inAppDetails != null) {
				result = inAppDetails.getFormattedPrice();
			}
		} else {
			// products of type 'offers' and 'prices' of a single ProductDetails.
			// it is necessary to check if the values 'offerDetails' and
			// 'pricingPhases' are null. if it is null, then returns null
			// as price.
			try {
				// Types other than "inapp" and "subs" fall through and return null.
				if (BillingExtensionsKt.isSubscription(details)) {
					List<ProductDetails.SubscriptionOfferDetails> list = details.getSubscriptionOfferDetails();
					if (list != null) {
						// A null list, offer, phase holder or phase at any level leaves the result
						// null.
						ProductDetails.SubscriptionOfferDetails offer = CollectionsKt.getOrNull(list, offerIndex);
						if (offer != null) {
							ProductDetails.PricingPhases phases = offer.getPricingPhases();
							if (phases != null) {
								List<ProductDetails.PricingPhase> phaseList = phases.getPricingPhaseList();
								if (phaseList != null) {
									ProductDetails.PricingPhase phase = CollectionsKt.getOrNull(phaseList, priceIndex);
									if (phase != null) {
										result = phase.getFormattedPrice();
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception is swallowed and null is returned; it is logged only when
				// LogConfig is enabled.
				if (LogConfig.instance.getEnabled()) {
					String msg = e.getMessage();
					Log.e("BillingHelper/PriceUtil", msg != null ? msg : "");
				}
			}
		}

		return result;
	}

	/* read price from ProductDetails for subscription instance, with default indexes. */
	public static String getPrice$default (ProductDetails details, int offerIndex, int priceIndex, int i, Object obj) {
		// Bit 0 of the mask resets offerIndex and bit 1 resets priceIndex; for example, mask 3
		// calls getPrice(details, 0, 0).
		if ((i & 1) != 0) {
			offerIndex = 0;
		}
		if ((i & 2) != 0) {
			priceIndex = 0;
		}
		return getPrice(details, offerIndex, priceIndex);
	}
}
