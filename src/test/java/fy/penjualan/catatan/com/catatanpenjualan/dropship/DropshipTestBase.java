package fy.penjualan.catatan.com.catatanpenjualan.dropship;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;


import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.ServerTestBase;

/** Drives the catalogue screens as a user would, against the replacement server. */
abstract class DropshipTestBase extends ServerTestBase {
    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the layParent of a row of the given list. */
    void clickItem(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layParent).performClick();
        idle();
    }

    /** Scrolls the grid to its end (and nudges it there), as a user does to get the next page. */
    void scrollToEnd(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1);
        idle();
    }

    /**
     * Pull-to-refresh: the layout's own listener, as the gesture calls it once the spinner settles
     * (its settle animation ends in View.onAnimationEnd, which Robolectric does not draw to).
     */
    void pullToRefresh(Activity a) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipeRefresh))).onRefresh();
        idle();
    }
}
