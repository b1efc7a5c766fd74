/*
 * Stand-in for Play Billing's ProductDetails, which is not served here (see README): a product
 * of the store with its offers, holding the members that the app reads.
 */
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {

  private final String productId;
  private final String productType;
  private final String title;
  private final String description;
  private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
  private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

  public ProductDetails(String productId, String productType, String title, String description,
      OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails,
      List<SubscriptionOfferDetails> subscriptionOfferDetails) {
    this.productId = productId;
    this.productType = productType;
    this.title = title;
    this.description = description;
    this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    this.subscriptionOfferDetails = subscriptionOfferDetails;
  }

  public String getProductId() {
    return productId;
  }

  /** "inapp" or "subs". */
  public String getProductType() {
    return productType;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  /** The offer of an in-app product, null for a subscription. */
  public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
    return oneTimePurchaseOfferDetails;
  }

  /** The offers of a subscription, null for an in-app product. */
  public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
    return subscriptionOfferDetails;
  }

  /**
   * Holds only the formatted price; the library's one-time offer also gives the price in micros
   * and its currency code.
   */
  public static final class OneTimePurchaseOfferDetails {
    private final String formattedPrice;

    public OneTimePurchaseOfferDetails(String formattedPrice) {
      this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
      return formattedPrice;
    }
  }

  public static final class SubscriptionOfferDetails {
    private final PricingPhases pricingPhases;

    public SubscriptionOfferDetails(PricingPhases pricingPhases) {
      this.pricingPhases = pricingPhases;
    }

    public PricingPhases getPricingPhases() {
      return pricingPhases;
    }
  }

  public static final class PricingPhases {
    private final List<PricingPhase> pricingPhaseList;

    public PricingPhases(List<PricingPhase> pricingPhaseList) {
      this.pricingPhaseList = pricingPhaseList;
    }

    public List<PricingPhase> getPricingPhaseList() {
      return pricingPhaseList;
    }
  }

  /**
   * Holds only the formatted price; the library's pricing phase also gives the price in micros,
   * its currency, billing period and cycle count.
   */
  public static final class PricingPhase {
    private final String formattedPrice;

    public PricingPhase(String formattedPrice) {
      this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
      return formattedPrice;
    }
  }
}
