/*
 * Hosts the settings screen. onCreate inflates the view binding and makes it the content view. It
 * then sets up the toolbar as the action bar with the settings title and an up button, and puts a
 * SettingsFragment into the container on a first start.
 */
package com.talvarex.dev.darkmodewallpaper.ui.settings;

import com.talvarex.dev.darkmodewallpaper.R;

import extensions.ActionBarExtensions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import databinding.ActivitySettingsBinding;

import settingspage.SettingsFragment;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.Unit;

@AndroidEntryPoint
public final class SettingsActivity extends SettingsActivityBase {

  public static final int CONTENT_PADDING = 8;
  public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion(null);

  private ActivitySettingsBinding binding;

  private static final Unit setupActionBar(ActionBar actionBar) {
    actionBar.setTitle(R.string.settingsTitle);
    actionBar.setDisplayHomeAsUpEnabled(true);
    // Returns Unit so the method fits the callback type that the action bar extension expects.
    return Unit.INSTANCE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivitySettingsBinding.inflate(getLayoutInflater());
    // The layout is set as content before the action bar setup and the fragment transaction, which
    // refer to R.id.toolbar and R.id.settingsContainer in it.
    setContentView(binding.getRoot());
    // The lambda delegates to onCreate$lambda$0, which calls the static setupActionBar to set the
    // title and enable up navigation.
    ActionBarExtensions.setupActionBar(this, R.id.toolbar, actionBar -> onCreate$lambda$0(actionBar));
    // Only on a first start: after recreation the fragment manager restores the SettingsFragment
    // with its state.
    if (savedInstanceState == null) {
      this.getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.settingsContainer, new SettingsFragment())
          .commit();
    }
  }

  public static Unit onCreate$lambda$0(ActionBar actionBar) {
    setupActionBar(actionBar);
    return Unit.INSTANCE;
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The marker argument is ignored and only selects this public constructor; the static
     * Companion field passes null.
     */
    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
