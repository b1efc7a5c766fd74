package com.talvarex.dev.darkmodewallpaper.service;

import androidx.lifecycle.LifecycleService;

import services.ServiceInjector;

import managers.ComponentManager;

import injection.ComponentLookup;
import injection.GeneratedComponentProvider;

abstract public class InjectedService extends LifecycleService implements GeneratedComponentProvider {

  private volatile ComponentManager componentManager;
  private final Object lock = new Object();
  private boolean injected = false;

  InjectedService() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked first read see a fully built
    // manager, and the lock ensures it is created only once.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ServiceInjector) generatedComponent()).inject((DarkModeWallService) ComponentLookup.lookup(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are set before the lifecycle base
    // class starts.
    injectIfNeeded();
    super.onCreate();
  }
}
