/*
 * Base for DonationActivity that runs Hilt field injection once. Its constructor registers a
 * context-available listener, so inject is called as soon as the activity has a context, which
 * comes before onCreate runs.
 */
package com.talvarex.dev.darkmodewallpaper.ui.donation;

import common.BaseActivity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DonationActivityBase extends BaseActivity {

  private boolean injected = false;

  DonationActivityBase() {
    super();
    registerInjectionCallback();
  }

  @Override
  protected void inject() {
    // The flag keeps a second context-available callback, or a direct call, from injecting again.
    if (!injected) {
      injected = true;
      ((DonationActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectDonationActivity((DonationActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
}
