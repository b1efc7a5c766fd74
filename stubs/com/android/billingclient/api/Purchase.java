/*
 * Stand-in for Play Billing's Purchase, which is not served here (see README): a purchase and
 * its state (0 unspecified, 1 purchased, 2 pending).
 */
package com.android.billingclient.api;

public final class Purchase {

  private final int purchaseState;

  public Purchase(int purchaseState) {
    this.purchaseState = purchaseState;
  }

  public int getPurchaseState() {
    return purchaseState;
  }
}
