/*
 * RecyclerView adapter for the donation products. It diffs each submitted list by product ID for
 * identity and by ProductDetails equality for contents. It inflates one ProductItemBinding per row
 * and lets ProductViewHolder bind each item together with the selection listener.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

import databinding.ProductItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.android.billingclient.api.ProductDetails;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProductAdapter
    extends ListAdapter<ProductDetails, ProductViewHolder> {

  public static final Companion companion = new Companion(null);

  public static final int DEFAULT_SPAN_COUNT = 8;
  /**
   * Rows count as the same item when their product IDs match, so a changed price or title updates
   * the row in place instead of replacing it.
   */
  private static final DiffUtil.ItemCallback<ProductDetails> DIFF_CALLBACK =
      new DiffUtil.ItemCallback<ProductDetails>() {
        @Override
        public boolean areContentsTheSame(ProductDetails oldItem, ProductDetails newItem) {
          Intrinsics.checkNotNullParameter(oldItem, "oldItem");
          Intrinsics.checkNotNullParameter(newItem, "newItem");
          return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(ProductDetails oldItem, ProductDetails newItem) {
          Intrinsics.checkNotNullParameter(oldItem, "oldItem");
          Intrinsics.checkNotNullParameter(newItem, "newItem");
          return Intrinsics.areEqual(oldItem.getProductId(), newItem.getProductId());
        }
      };
  private final LayoutInflater inflater;
  private final ProductSelectionListener callback;

  public ProductAdapter(Context context, ProductSelectionListener callback) {
    // The diff callback must reach the ListAdapter constructor before any other statement can run.
    super(DIFF_CALLBACK);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(callback, "callback");
    this.callback = callback;
    // The inflater is taken from the context once and reused for every row.
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public void onBindViewHolder(ProductViewHolder holder, int position) {
    bindProduct(holder, position);
  }

  public void bindProduct(ProductViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // Reads from the list most recently committed by submitList.
    ProductDetails productDetails = getItem(position);
    Intrinsics.checkNotNullExpressionValue(productDetails, "getItem(...)");
    holder.bind(productDetails, callback);
  }

  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // attachToParent is false because the RecyclerView adds the row view itself.
    ProductItemBinding binding = ProductItemBinding.inflate(inflater, parent, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
    return new ProductViewHolder(binding);
  }

  /**
   * Holds no members; the marker constructor only delegates to the private one.
   */
  public static final class Companion {
    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Receives the product ID of the tapped row.
   */
  public interface ProductSelectionListener {
    void onProductSelected(String productName);
  }
}
