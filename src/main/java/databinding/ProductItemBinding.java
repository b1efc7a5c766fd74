/*
 * Inflates one product row and exposes its title, name and price text views, each found once by
 * id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvarex.dev.darkmodewallpaper.R;

/** View binding of layout/product_item.xml, as Android's view binding generates it. */
public final class ProductItemBinding {

  private final LinearLayout rootView;

  public final TextView title;
  public final TextView name;
  public final TextView price;

  private ProductItemBinding(LinearLayout rootView, TextView title, TextView name, TextView price) {
    this.rootView = rootView;
    this.title = title;
    this.name = name;
    this.price = price;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProductItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Here parent only shapes the root's layout parameters. The row joins parent only when
    // attachToParent is true, so a list adapter passes false and lets the RecyclerView attach the
    // row.
    View root = inflater.inflate(R.layout.product_item, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return new ProductItemBinding((LinearLayout) root, root.findViewById(R.id.title), root.findViewById(R.id.name), root.findViewById(R.id.price));
  }
}
