/*
 * Donation screen: it lists the purchasable products that DonationViewModel publishes and starts a
 * purchase when a row is tapped. When the view model reports the outcome, the screen shows a toast
 * on error or a dialog with an animation on success. The view model is resolved lazily through a
 * ViewModelLazy built from three providers: the activity's store, its default factory and its
 * default extras. The adapter is also created lazily and receives this activity as both its
 * context and its selection listener.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

import com.talvarex.dev.darkmodewallpaper.R;

import databinding.DonationBinding;

import decoration.SpaceItemDecoration;

import extensions.ActionBarExtensions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

@AndroidEntryPoint
public final class DonationActivity
    extends DonationActivityBase implements ProductAdapter.ProductSelectionListener {

  /**
   * Resolved on the first getValue, which happens in onCreate; the store provider then returns the
   * same instance after the activity is recreated.
   */
  private final Lazy viewModel;
  private final Lazy adapter;
  private DonationBinding binding;

  public DonationActivity() {
    super();
    // The null extras producer makes CreationExtrasProvider fall back to the activity's default
    // creation extras.
    viewModel = new ViewModelLazy(
        Reflection.getOrCreateKotlinClass(DonationViewModel.class),
        new ViewModelStoreProvider(this),
        new DefaultFactoryProvider(this),
        new CreationExtrasProvider(null, this)
    );

    // Lazy so the adapter is built on first use in onCreate, after the activity has a context.
    adapter = LazyKt.lazy(() -> createAdapter(this));
  }

  private static ProductAdapter createAdapter(DonationActivity $this) {
    Intrinsics.checkNotNullParameter($this, "this$0");
    return new ProductAdapter($this, $this);
  }

  private DonationViewModel getViewModel() {
    return (DonationViewModel) viewModel.getValue();
  }

  private ProductAdapter getAdapter() {
    return (ProductAdapter) adapter.getValue();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DonationBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    ActionBarExtensions.setupActionBar(this, R.id.toolbar, actionBar -> setupActionBar(this, actionBar));

    RecyclerView recyclerView = binding.recyclerView;
    recyclerView.setAdapter(getAdapter());
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.addItemDecoration(new SpaceItemDecoration(this, R.dimen.itemSpacing, 0, 4, null));
    recyclerView.setLayoutManager(layoutManager);

    // distinctUntilChanged skips an emitted list that equals the previous one, so the adapter is
    // not diffed again for no change. The observer is tied to this activity's lifecycle.
    Transformations.distinctUntilChanged(getViewModel().getProductDetails()).observe(this, new FunctionObserver(productsDetails -> submitProducts(this, (List) productsDetails)));
    // Each posted PurchaseResult is handled once per delivery; an observer attached later first
    // receives the last posted value.
    getViewModel().getPurchaseResult().observe(this, new FunctionObserver(purchaseResult -> handlePurchaseResult(this, (PurchaseResult) purchaseResult)));
  }

  private static Unit setupActionBar(DonationActivity this$0, ActionBar $this$setupActionBar) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Intrinsics.checkNotNullParameter($this$setupActionBar, "$this$setupActionBar");
    $this$setupActionBar.setTitle(this$0.getString(R.string.donate));
    $this$setupActionBar.setDisplayHomeAsUpEnabled(true);
    return Unit.INSTANCE;
  }

  private static Unit submitProducts(DonationActivity this$0, List productsDetails) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.getAdapter().submitList(productsDetails);
    return Unit.INSTANCE;
  }

  private static Unit handlePurchaseResult(DonationActivity this$0, PurchaseResult purchaseResult) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    // Error shows a short toast, Success opens the thank-you dialog, and any other value throws.
    // PurchaseResult's private constructor allows only these two subclasses.
    if (Intrinsics.areEqual(purchaseResult, PurchaseResult.Error.INSTANCE)) {
      Toast.makeText(this$0, R.string.purchaseError, Toast.LENGTH_SHORT).show();
    } else if (Intrinsics.areEqual(purchaseResult, PurchaseResult.Success.INSTANCE)) {
      this$0.showDonationDialog();
    } else {
      throw new NoWhenBranchMatchedException();
    }
    return Unit.INSTANCE;
  }

  private void showDonationDialog() {
    // Inflated with a null parent because the dialog supplies the container through setView.
    View view = getLayoutInflater().inflate(R.layout.dialogDonation, null);
    LottieAnimationView animationView = view.findViewById(R.id.animationView);
    // Tapping the animation plays it again.
    animationView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        DonationActivity.playAnimation(animationView, view);
      }
    });

    new MaterialAlertDialogBuilder(this)
        .setView(view)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            DonationActivity.dismissDialog(dialog, which);
          }
        })
        .create()
        .show();
  }

  @Override
  public void onProductSelected(String productName) {
    Intrinsics.checkNotNullParameter(productName, "productName");
    // productName is the product ID that ProductViewHolder passes on; the billing flow is launched
    // against this activity.
    getViewModel().launchPurchaseFlow(this, productName);
  }

  private static void playAnimation(LottieAnimationView animationView, View view) {
    animationView.playAnimation();
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
