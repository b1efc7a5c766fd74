/*
 * Binds one donation product row: the title is cut before its last '(', and the row also shows the
 * description and a formatted price. Tapping the row sends the product ID to the selection
 * listener.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

import databinding.ProductItemBinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.PriceUtilKt;

import com.android.billingclient.api.ProductDetails;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ProductViewHolder extends RecyclerView.ViewHolder {

  private final ProductItemBinding binding;

  public ProductViewHolder(ProductItemBinding binding) {
    super(binding.getRoot());
    Intrinsics.checkNotNullParameter(binding, "binding");
    this.binding = binding;
  }

  private static void dispatchSelection(ProductAdapter.ProductSelectionListener callback, ProductDetails productsDetails, View view) {
    Intrinsics.checkNotNullParameter(callback, "$callback");
    Intrinsics.checkNotNullParameter(productsDetails, "$productsDetails");
    // The product ID is sent, not the displayed title, because the billing flow is launched by ID.
    String string = productsDetails.getProductId();
    Intrinsics.checkNotNullExpressionValue(string, "getProductId(...)");
    callback.onProductSelected(string);
  }

  public final void bind(ProductDetails productsDetails, ProductAdapter.ProductSelectionListener callback) {
    Intrinsics.checkNotNullParameter(productsDetails, "productsDetails");
    Intrinsics.checkNotNullParameter(callback, "callback");
    View itemView = this.itemView;
    ProductItemBinding binding = this.binding;

    TextView title = binding.title;
    String fullTitle = productsDetails.getTitle();
    Intrinsics.checkNotNullExpressionValue(fullTitle, "getTitle(...)");
    // Keep the title up to its last '(' and then drop that '(' as well
    int lastIndex = StringsKt.getLastIndex(fullTitle);
    String substring = "";
    if (-1 < lastIndex) {
      int i = lastIndex;
      while (true) {
        boolean isStartBracket = fullTitle.charAt(i) == '(';
        if (isStartBracket) {
          substring = fullTitle.substring(0, i + 1);
          Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
          break;
        }
        if (i == 0)
          break;
        i--;
      }
    }
    String trimmedTitle = StringsKt.dropLast(substring, 1);
    title.setText(trimmedTitle);
    binding.name.setText(productsDetails.getDescription());
    // Default mask 3 marks both int parameters as omitted, so their defaults are used.
    binding.price.setText(PriceUtilKt.getPrice$default(productsDetails, 0, 0, 3, null));
    // The listener is replaced on every bind, so a recycled row reports the product it currently
    // shows.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ProductViewHolder.dispatchSelection(callback, productsDetails, view);
      }
    });
  }
}
