package com.talvarex.dev.darkmodewallpaper.ui.main;

import injectors.MainActivityInjector;

import android.content.Context;

import base.BaseActivity;
import component.ComponentLookup;
import component.GeneratedComponentProvider;
import contextaware.ContextAvailableListener;

public abstract class MainActivityBase extends BaseActivity {
  private boolean injected = false;

  /**
   * The listener is registered during construction, so it is in place before the first context
   * becomes available.
   */
  MainActivityBase() {
    registerInjectionListener();
  }

  // Injects dependencies as soon as the context becomes available.
  private void registerInjectionListener() {
    addContextAvailableListener(new ContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes injection run only once, even if the context-available callback fires again
    // or inject is called directly after it.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) ((GeneratedComponentProvider) ComponentLookup.cast(this)).generatedComponent())
          .injectMainActivity((MainActivity) ComponentLookup.cast(this));
    }
  }
}
