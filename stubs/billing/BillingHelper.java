/*
 * Stand-in for the billing helper library and the Play Billing service behind it, which are not
 * served here (see README). Its store is the catalogue products.tsv beside this file: one product
 * a line, as id, type, title, description and formatted price, separated by tabs. It reports the
 * product query to its listener, and answers every purchase as unpaid (response code 6): only a
 * test's own call to setPurchasesPaid(true) makes a purchase succeed (response code 0).
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.billing.PurchaseListener;

import com.android.billingclient.api.ProductDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BillingHelper {

  private static final int OK = 0;
  private static final int ERROR = 6;

  private static volatile boolean purchasesPaid = false;

  private final PurchaseListener listener;
  private final Map<String, ProductDetails> products = new HashMap<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private volatile boolean connected = true;

  /**
   * Kotlin's default-argument form, as the app calls it. The options between the product ids and
   * the listener tune the real service's connection and have no effect here.
   */
  public BillingHelper(Context context, List<String> inAppIds, List<String> subscriptionIds,
      boolean option1, Object option2, Object option3, boolean option4, boolean option5,
      boolean option6, boolean option7, PurchaseListener listener, int mask,
      DefaultConstructorMarker marker) {
    this.listener = listener;
    readCatalogue(inAppIds, subscriptionIds);
    // Reported later, as the real query answers asynchronously once the helper is built.
    handler.post(() -> listener.onResult(BillingEvent.PRODUCT_QUERY, null, OK));
  }

  /** Only tests call this: it turns the answer to every later purchase into paid or unpaid. */
  public static void setPurchasesPaid(boolean paid) {
    purchasesPaid = paid;
  }

  /** Kotlin's default-argument form of launching the purchase of one product. */
  public static void launchBillingFlow(BillingHelper helper, Activity activity, String productId,
      Object option1, Object option2, Object option3, int option4, int mask, Object marker) {
    boolean paid = helper.connected && purchasesPaid && helper.products.containsKey(productId);
    helper.handler.post(() -> helper.listener.onResult(BillingEvent.PURCHASE_UPDATE, productId, paid ? OK : ERROR));
  }

  /** The queried product with this id, or null when the store has none. */
  public ProductDetails toProductDetails(String productId) {
    return products.get(productId);
  }

  public void endConnection() {
    connected = false;
  }

  private void readCatalogue(List<String> inAppIds, List<String> subscriptionIds) {
    try (InputStream in = BillingHelper.class.getResourceAsStream("products.tsv");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        String[] field = line.split("\t");
        List<String> wanted = "subs".equals(field[1]) ? subscriptionIds : inAppIds;
        if (field.length == 5 && wanted.contains(field[0])) {
          products.put(field[0], new ProductDetails(field[0], field[1], field[2], field[3],
              new ProductDetails.OneTimePurchaseOfferDetails(field[4]), null));
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
