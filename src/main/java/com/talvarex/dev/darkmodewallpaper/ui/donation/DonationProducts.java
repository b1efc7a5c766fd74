package com.talvarex.dev.darkmodewallpaper.ui.donation;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class DonationProducts {
  public static final DonationProducts INSTANCE = new DonationProducts();

  /**
   * Results are built in this order, so it also sets the row order.
   */
  private static final List PRODUCT_IDS = CollectionsKt.listOf("coffee", "pizza");

  /**
   * @return A list of product IDs of type string.
   */
  public final List getProductIds() {
    return PRODUCT_IDS;
  }

  private DonationProducts() { }
}
