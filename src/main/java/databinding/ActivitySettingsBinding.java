/*
 * Inflates the settings screen layout without a parent and keeps only its root, for the caller to
 * attach.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvarex.dev.darkmodewallpaper.R;

/** View binding of layout/activity_settings.xml, as Android's view binding generates it. */
public final class ActivitySettingsBinding {

  private final LinearLayout rootView;

  private ActivitySettingsBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_settings, null, false);
    // The cast throws ClassCastException if the layout's root isn't a LinearLayout.
    return new ActivitySettingsBinding((LinearLayout) root);
  }
}
