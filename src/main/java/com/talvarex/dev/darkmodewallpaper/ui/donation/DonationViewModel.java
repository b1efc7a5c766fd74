/*
 * Links the donation screen to Google Play Billing through a BillingHelper that is set up with the
 * donation product IDs and with this view model as its purchase listener. Billing events arrive in
 * onResult. Product queries become a list of ProductDetails, and purchase updates become a
 * PurchaseResult. Both are posted to LiveData that the activity observes through read-only
 * getters. The billing connection ends when the view model is cleared.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import billing.BillingEvent;
import billing.BillingHelper;
import app.billing.PurchaseListener;

import com.android.billingclient.api.ProductDetails;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@HiltViewModel
public final class DonationViewModel extends ViewModel implements PurchaseListener {

  private final Context appContext;
  private final MutableLiveData<PurchaseResult> mutablePurchaseResult;
  /**
   * Read-only alias of the mutable field, so observers cannot post results themselves.
   */
  private final LiveData<PurchaseResult> purchaseResult;
  private final MutableLiveData<List<ProductDetails>> mutableProductDetails;
  /**
   * Read-only alias of mutableProductDetails.
   */
  private final LiveData<List<ProductDetails>> productDetails;
  private BillingHelper billingClient;

  @Inject
  public DonationViewModel(@ApplicationContext Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.appContext = context;
    mutablePurchaseResult = new MutableLiveData<>();
    purchaseResult = mutablePurchaseResult;
    mutableProductDetails = new MutableLiveData<>();
    productDetails = mutableProductDetails;
    // The donation product IDs are the first list argument, and this view model is passed as the
    // listener that receives onResult.
    billingClient = new BillingHelper(
            context,
            DonationProducts.INSTANCE.getProductIds(),
            CollectionsKt.emptyList(),
            false,
            null,
            null,
            false,
            false,
            false,
            true,
            this,
            376,
            null
    );
  }

  public final LiveData<List<ProductDetails>> getProductDetails() {
    return productDetails;
  }

  public final LiveData<PurchaseResult> getPurchaseResult() {
    return purchaseResult;
  }

  public final void launchPurchaseFlow(AppCompatActivity activity, String productName) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(productName, "productName");
    // Starts the purchase of the product whose ID is productName, shown from the given activity.
    BillingHelper.launchBillingFlow(billingClient, activity, productName, null, null, null, 0, 60, null);
  }

  @Override
  protected void onCleared() {
    // Closes the billing connection before the view model is discarded.
    billingClient.endConnection();
    super.onCleared();
  }

  @Override
  public void onResult(BillingEvent event, String productName, Integer responseCode) {
    Intrinsics.checkNotNullParameter(event, "event");
    // Maps each known product ID to its details in ID order and drops the IDs that have no
    // details. For example, if only "coffee" resolves, a one-element list is posted.
    if (event.isProductQuery()) {
      Iterable iterable = DonationProducts.INSTANCE.getProductIds();
      // The ArrayList is pre-sized to the ID count, or to 10 if the iterable is not a collection.
      Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
      for (Object productId : iterable) {
        destination.add(billingClient.toProductDetails((String) productId));
      }
      List result = CollectionsKt.filterNotNull(destination);
      // postValue can be called from any thread and delivers the value on the main thread.
      mutableProductDetails.postValue(result);
    } else if (event.isPurchaseUpdate()) {
      // A response code of 0 posts Success and 6 posts Error. Any other code, or null, posts
      // nothing, so the screen shows neither a toast nor a dialog.
      if (responseCode != null && responseCode == 0) {
        mutablePurchaseResult.postValue(PurchaseResult.Success.INSTANCE);
      } else if (responseCode != null && responseCode == 6) {
        mutablePurchaseResult.postValue(PurchaseResult.Error.INSTANCE);
      }
    }
  }
}
