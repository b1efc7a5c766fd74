package com.talvarex.dev.darkmodewallpaper.ui.donation;

import common.BaseActivity;

import activities.ActivityInjector;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import injection.ComponentLookup;
import injection.GeneratedComponentProvider;

public abstract class DonationActivityBase extends BaseActivity {

  private boolean injected = false;

  DonationActivityBase() {
    super();
    // Registered in the constructor so injection runs when the context becomes available, inside
    // the base onCreate and ahead of DonationActivity's own setup.
    registerInjectionCallback();
  }

  @Override
  protected void injectIfNeeded() {
    // The flag keeps injection to one run even if the context becomes available again.
    if (!injected) {
      injected = true;
      ((ActivityInjector) ((GeneratedComponentProvider) ComponentLookup.lookup(this)).generatedComponent())
          .inject((DonationActivity) ComponentLookup.lookup(this));
    }
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }
}
