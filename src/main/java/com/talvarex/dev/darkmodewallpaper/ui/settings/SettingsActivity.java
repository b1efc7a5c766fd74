package com.talvarex.dev.darkmodewallpaper.ui.settings;

import res.StringIds;
import res.ViewIds;

import extensions.ToolbarSetup;

import checks.ConstructorMarker;
import checks.NullChecks;

import databinding.ActivitySettingsBinding;

import settingspage.SettingsFragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import results.NoResult;

public final class SettingsActivity extends SettingsActivityBase {

  public static final int CONTENT_PADDING = 8;
  public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion(null);

  private ActivitySettingsBinding binding;

  /**
   * Runs through the toolbar lambda below. The action bar argument must be non-null.
   */
  private static final NoResult setupActionBar(ActionBar $this$setupActionBar) {
    NullChecks.checkParameterNotNull($this$setupActionBar, "$this$setupActionBar");
    $this$setupActionBar.q(StringIds.settingsTitle);
    $this$setupActionBar.m(true);
    return NoResult.INSTANCE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivitySettingsBinding inflated = ActivitySettingsBinding.inflate(this.getLayoutInflater());
    this.binding = inflated;
    if (this.binding == null) {
      NullChecks.throwUninitialized("binding");
      inflated = null;
    }

    // The root is read from the local variable, which holds the same object just stored in
    // binding.
    LinearLayout root = inflated.getRoot();
    NullChecks.checkExpressionNotNull(root, "getRoot(...)");
    this.setContentView(root);
    ToolbarSetup.setupToolbar(this, ViewIds.toolbar, actionBar -> onCreate$lambda$0((ActionBar) actionBar));
    // replace, not add: any fragment already in the container, such as one restored after
    // recreation, is removed first, so only one SettingsFragment stays.
    this.getSupportFragmentManager()
        .beginTransaction()
        .replace(ViewIds.settingsContainer, new SettingsFragment())
        .commit();
  }

  public static NoResult onCreate$lambda$0(ActionBar $this$setupToolbar) {
    setupActionBar($this$setupToolbar);
    return NoResult.INSTANCE;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(ConstructorMarker $constructor_marker) {
      this();
    }
  }
}
