/*
 * Shows the about screen: it inflates the layout, sets the toolbar title and up arrow, and prints
 * the installed version name with its long version code. It adds an AboutFragment that loads its
 * preferences from XML and opens the open source licenses screen when the "licenses" entry is
 * tapped.
 */
package com.talvarex.dev.darkmodewallpaper.ui.about;

import com.talvarex.dev.darkmodewallpaper.R;

import databinding.AboutBinding;

import common.BaseActivity;

import extensions.ActionBarExtensions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AboutActivity extends BaseActivity {

  private AboutBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = AboutBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    ActionBarExtensions.setupActionBar(this, R.id.toolbar, actionBar -> setupActionBar(this, actionBar));

    // The version name and code that the app is built with.
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      // For example, versionName "1.2" with version code 12 is shown as "1.2 (12)".
      binding.versionText.setText(info.versionName + " (" + PackageInfoCompat.getLongVersionCode(info) + ")");
    } catch (PackageManager.NameNotFoundException e) {
      // The app is looking up its own package, so a missing package is rethrown unchecked and
      // crashes the activity rather than leaving the version blank.
      throw new IllegalStateException(e);
    }

    // Only on a first start: after recreation the fragment manager restores the AboutFragment.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.container, new AboutFragment()).commit();
    }
  }

  private static Unit setupActionBar(AboutActivity activity, ActionBar actionBar) {
    actionBar.setTitle(activity.getString(R.string.about));
    actionBar.setDisplayHomeAsUpEnabled(true);
    return Unit.INSTANCE;
  }

  public static final class AboutFragment extends PreferenceFragmentCompat {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // The result is null when the XML has no preference with this key, and in that case no
      // listener is set.
      Preference licensePref = findPreference("licenses");
      if (licensePref != null) {
        licensePref.setOnPreferenceClickListener(preference -> onLicensesClicked(this, preference));
      }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      setPreferencesFromResource(R.xml.about, rootKey);
    }

    private static boolean onLicensesClicked(AboutFragment fragment, Preference preference) {
      Intent intent;
      // The context is null when the fragment is detached, and then nothing is started.
      Context context = fragment.getContext();
      if (context != null) {
        intent = new Intent(context, OssLicensesMenuActivity.class);
        // The title is set on the licenses activity class before it starts, so it applies to the
        // screen opened next.
        OssLicensesMenuActivity.setActivityTitle(fragment.getString(R.string.licenses));
        fragment.startActivity(intent);
      }
      // Returning true marks the click as handled even when no activity was started.
      return true;
    }
  }
}
