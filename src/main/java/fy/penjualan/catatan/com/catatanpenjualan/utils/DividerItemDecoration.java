/*
 * Draws grid dividers for a RecyclerView with spanCount columns. getItemOffsets opens gaps sized
 * to the divider drawables, and onDraw paints lines into those gaps beneath the items. Vertical
 * lines are drawn only beside the first spanCount attached children and run the full padded
 * height. Horizontal lines go under each visible row except the last.
 */
package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable verticalDivider;
    private Drawable horizontalDivider;

    private int spanCount;

    public DividerItemDecoration(Drawable verticalDivider, Drawable horizontalDivider, int spanCount) {
        this.verticalDivider = verticalDivider;
        this.horizontalDivider = horizontalDivider;
        this.spanCount = spanCount;
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Only the first row of attached children is used. Each line runs the whole height from
        // that child's right edge, so one line serves every row in that column.
        for (int i = 0; i < spanCount; i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + verticalDivider.getIntrinsicWidth();

                verticalDivider.setBounds(left, top, right, bottom);
                verticalDivider.draw(c);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // With 7 children in 3 columns, the remainder is 1 and there are 2 lines, under the rows
        // starting at children 0 and 3. With 6 children there are 2 rows, but after the decrement
        // only 1 line, so the last row never gets one.
        final int remainder = childCount % spanCount;
        int maxCount = childCount / spanCount;
        if (remainder == 0) maxCount--;
        for (int i = 0; i < maxCount; i++) {
            View child = parent.getChildAt(i * spanCount);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + horizontalDivider.getIntrinsicHeight();

            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        //Handle left edge
        boolean isFirst = parent.getChildAdapterPosition(view) % spanCount == 0;
        // Adapter positions decide the offsets: items outside the first column get a left gap the
        // width of the vertical divider. A spanCount of 0 makes the modulo throw
        // ArithmeticException.
        if (!isFirst) {
            outRect.left = verticalDivider.getIntrinsicWidth();
        }

        //Handle top edge
        boolean isAtTop = parent.getChildAdapterPosition(view) < spanCount;
        // Items past the first row get a top gap the height of the horizontal divider.
        if (!isAtTop) {
            outRect.top = horizontalDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }
}
