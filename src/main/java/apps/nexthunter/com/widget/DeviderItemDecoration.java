/*
 * Spaces and draws divider drawables for a RecyclerView using a LinearLayoutManager.
 * getItemOffsets reserves room before each item, and after the last item when asked. onDraw then
 * paints the drawable into exactly that room beside each attached child. Both use the same
 * position test and orientation, so space and drawing always line up. Any other layout manager
 * fails the cast in isHorizontal.
 */
package apps.nexthunter.com.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the items of a LinearLayoutManager list, across its
 * orientation; before the first and after the last item only when asked.
 */
public class DeviderItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DeviderItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition can be -1 for a view without a position; that fails the position
        // > 0 test, so such a view gets a leading gap only when showFirstDivider is set.
        int position = parent.getChildAdapterPosition(view);
        boolean horizontal = isHorizontal(parent);
        // Every item after the first takes the divider's thickness on its leading edge: the left
        // edge in horizontal lists, the top edge in vertical ones.
        if (position > 0 || showFirstDivider) {
            if (horizontal) {
                outRect.left = divider.getIntrinsicWidth();
            } else {
                outRect.top = divider.getIntrinsicHeight();
            }
        }
        // getItemCount on the state is the adapter's count for this layout pass, so the trailing
        // gap lands on the true last item, not on the last visible child.
        if (showLastDivider && position == state.getItemCount() - 1) {
            if (horizontal) {
                outRect.right = divider.getIntrinsicWidth();
            } else {
                outRect.bottom = divider.getIntrinsicHeight();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > 0 || showFirstDivider) {
                // The leading divider is drawn just before the child: a child whose top is 100
                // with a divider 2 high gets bounds from 98 to 100, the room getItemOffsets
                // reserved.
                drawAt(canvas, parent, horizontal, horizontal ? child.getLeft() - divider.getIntrinsicWidth() : child.getTop() - divider.getIntrinsicHeight());
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                drawAt(canvas, parent, horizontal, horizontal ? child.getRight() : child.getBottom());
            }
        }
    }

    /**
     * start is the divider's leading coordinate along the list's axis. Across the axis, the bounds
     * span the parent minus its padding.
     */
    private void drawAt(Canvas canvas, RecyclerView parent, boolean horizontal, int start) {
        if (horizontal) {
            divider.setBounds(start, parent.getPaddingTop(), start + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
        } else {
            divider.setBounds(parent.getPaddingLeft(), start, parent.getWidth() - parent.getPaddingRight(), start + divider.getIntrinsicHeight());
        }
        divider.draw(canvas);
    }

    private boolean isHorizontal(RecyclerView parent) {
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }
}
