/*
 * Base service that builds a Hilt service component manager lazily and uses it to inject the
 * DarkModeWallService subclass exactly once, before the LifecycleService onCreate runs.
 */
package com.talvarex.dev.darkmodewallpaper.service;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

abstract public class InjectedService extends LifecycleService implements GeneratedComponentManager<Object> {

  /**
   * Volatile so the unlocked first check in componentManager sees a fully built manager that
   * another thread published.
   */
  private volatile ServiceComponentManager componentManager;
  private final Object lock = new Object();
  private boolean injected = false;

  InjectedService() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          // The second check under the lock stops two racing threads from each creating their own
          // manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a repeated onCreate or a re-entrant call cannot
      // inject a second time.
      injected = true;
      ((DarkModeWallService_GeneratedInjector) generatedComponent()).injectDarkModeWallService((DarkModeWallService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are already set when lifecycle
    // observers first see the created state.
    injectIfNeeded();
    super.onCreate();
  }
}
