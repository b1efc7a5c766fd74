/*
 * Gives a fragment Hilt dependency injection. Its context and layout inflater are wrapped so that
 * lookups reach a component tied to this fragment, and the component manager is built lazily. The
 * members of WallpaperSettingsFragment are injected once, when the fragment is attached. Both
 * onAttach overloads build the context wrapper before calling inject. generatedComponent and
 * inject both get the component through getComponentManager.
 */
package com.talvarex.dev.darkmodewallpaper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment extends Fragment implements GeneratedComponentManager<Object> {

  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private boolean disableGetContextFix;

  InjectableFragment() {
  }

  /**
   * Builds the wrapper only on the first call; later calls keep it. onAttach(Activity) relies on
   * this to compare the kept wrapper's activity with a new one.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Gets this component for injection.
   *
   * @return The component used for injection.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public Context getContext() {
    // Returns null while the host context is missing, unless the disable flag read in
    // ensureComponentContext is set. Otherwise it returns the cached wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone makes views inflated by this fragment see a context wrapper bound to this fragment
    // rather than the bare host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Uses double-checked locking: the volatile field lets other threads see a fully built manager
   * without entering the lock once it is set.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // The flag makes injection happen once, although both onAttach overloads call this method.
    if (!injected) {
      injected = true;
      ((WallpaperSettingsFragment_GeneratedInjector) generatedComponent())
          .injectWallpaperSettingsFragment((WallpaperSettingsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Fails when an existing wrapper belongs to a different activity than the one now attaching,
    // which happens if the fragment instance is retained.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");

    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }
}
