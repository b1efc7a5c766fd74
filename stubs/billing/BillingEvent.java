/*
 * Stand-in: part of the billing helper library, which is not served here (see README). The kinds
 * of event that BillingHelper reports to its listener.
 */
package billing;

public enum BillingEvent {
  PRODUCT_QUERY,
  PURCHASE_UPDATE;

  public boolean isProductQuery() {
    return this == PRODUCT_QUERY;
  }

  public boolean isPurchaseUpdate() {
    return this == PURCHASE_UPDATE;
  }
}
