package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Space around the items of a list, read from a dimension resource. */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  private final int space;
  private final int orientation;

  /**
   * Kotlin's default-argument form: bit 2 of the mask leaves the orientation at its default,
   * a vertical list.
   */
  public SpaceItemDecoration(Context context, int spaceRes, int orientation, int mask, DefaultConstructorMarker marker) {
    this.space = context.getResources().getDimensionPixelSize(spaceRes);
    this.orientation = (mask & 4) != 0 ? RecyclerView.VERTICAL : orientation;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (orientation == RecyclerView.VERTICAL) {
      outRect.set(space, space, space, 0);
    } else {
      outRect.set(space, space, 0, space);
    }
  }
}
