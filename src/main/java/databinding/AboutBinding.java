/*
 * Inflates the about layout without a parent and pairs its root, cast to LinearLayout, with the
 * version text view found by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvarex.dev.darkmodewallpaper.R;

/** View binding of layout/about.xml, as Android's view binding generates it. */
public final class AboutBinding {

  private final LinearLayout rootView;

  public final TextView versionText;

  private AboutBinding(LinearLayout rootView, TextView versionText) {
    this.rootView = rootView;
    this.versionText = versionText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AboutBinding inflate(LayoutInflater inflater) {
    // With no parent, the layout parameters in the root's XML are dropped; the caller attaches
    // getRoot() itself.
    View root = inflater.inflate(R.layout.about, null, false);
    return new AboutBinding((LinearLayout) root, root.findViewById(R.id.versionText));
  }
}
