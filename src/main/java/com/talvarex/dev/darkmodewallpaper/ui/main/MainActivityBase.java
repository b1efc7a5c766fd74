/*
 * Performs Hilt member injection for MainActivity. The constructor registers a listener that calls
 * inject once the activity's context becomes available. inject treats this activity as a component
 * manager, takes its generated component and injects MainActivity through it.
 */
package com.talvarex.dev.darkmodewallpaper.ui.main;

import android.content.Context;

import common.BaseActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MainActivityBase extends BaseActivity {
  private boolean injected = false;

  MainActivityBase() {
    registerInjectionListener();
  }

  // Injects dependencies as soon as the context becomes available.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // After the first call sets the flag, later calls do nothing.
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
