/*
 * Inflates the donation layout without a parent and exposes its RecyclerView, found once by id so
 * that callers read the field instead of searching the tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarex.dev.darkmodewallpaper.R;

/** View binding of layout/donation.xml, as Android's view binding generates it. */
public final class DonationBinding {

  private final LinearLayout rootView;

  public final RecyclerView recyclerView;

  private DonationBinding(LinearLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DonationBinding inflate(LayoutInflater inflater) {
    // The root is returned detached; the caller adds getRoot() to its window or container.
    View root = inflater.inflate(R.layout.donation, null, false);
    return new DonationBinding((LinearLayout) root, root.findViewById(R.id.recyclerView));
  }
}
