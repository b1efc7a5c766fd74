package com.talvarex.dev.darkmodewallpaper.ui.settings;

import com.talvarex.dev.darkmodewallpaper.R;

import extensions.ActionBarExtensions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import databinding.ActivitySettingsBinding;

import settingspage.SettingsFragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.Unit;

@AndroidEntryPoint
public final class SettingsActivity extends SettingsActivityBase {

  public static final int CONTENT_PADDING = 8;
  public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion(null);

  private ActivitySettingsBinding binding;

  /**
   * Runs through the toolbar lambda below. The action bar argument must be non-null.
   */
  private static final Unit setupActionBar(ActionBar $this$setupActionBar) {
    Intrinsics.checkNotNullParameter($this$setupActionBar, "$this$setupActionBar");
    $this$setupActionBar.setTitle(R.string.settingsTitle);
    $this$setupActionBar.setDisplayHomeAsUpEnabled(true);
    return Unit.INSTANCE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivitySettingsBinding inflated = ActivitySettingsBinding.inflate(this.getLayoutInflater());
    this.binding = inflated;
    if (this.binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      inflated = null;
    }

    // The root is read from the local variable, which holds the same object just stored in
    // binding.
    LinearLayout root = inflated.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
    this.setContentView(root);
    ActionBarExtensions.setupActionBar(this, R.id.toolbar, actionBar -> onCreate$lambda$0((ActionBar) actionBar));
    // Only on a first start: after recreation the fragment manager restores the SettingsFragment
    // with its state.
    if (savedInstanceState == null) {
      this.getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.settingsContainer, new SettingsFragment())
          .commit();
    }
  }

  public static Unit onCreate$lambda$0(ActionBar $this$setupToolbar) {
    setupActionBar($this$setupToolbar);
    return Unit.INSTANCE;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
