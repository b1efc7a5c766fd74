/*
 * Closed result type for a purchase. Its private constructor limits it to the two nested
 * singletons, Success and Error, and each of them is equal to any instance of its own class.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

/**
 * Class representing the result of a purchase.
 */
public abstract class PurchaseResult {

  private PurchaseResult() { }

  public static final class Success extends PurchaseResult {
    public static final Success INSTANCE = new Success();
    private Success() { }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Success)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Constant hash code, which matches equals because every Success is equal to every other.
      return -1880401900;
    }

    @Override
    public String toString() {
      return "Success";
    }
  }

  public static final class Error extends PurchaseResult {
    public static final Error INSTANCE = new Error();
    private Error() { }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Error)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Constant hash code, which matches equals because every Error is equal to every other.
      return -1659651495;
    }

    @Override
    public String toString() {
      return "Error";
    }
  }
}
