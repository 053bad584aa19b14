package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import fy.penjualan.catatan.com.catatanpenjualan.R;

/**
 * Attaches item click and long-click handling to a RecyclerView; one instance is kept per view in
 * a tag, so reuse it through from().
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position is read at click time rather than bound time, so it stays correct
                // after items move.
                RecyclerView.x holder = recyclerView.b(view);
                onItemClickListener.onItemClick(recyclerView, holder.e(), view);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                RecyclerView.x holder = recyclerView.b(view);
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.e(), view);
            }
            return false;
        }
    };

    /**
     * Listeners are set on each child as it attaches, so a listener registered after children are
     * already showing only reaches newly attached ones.
     */
    private RecyclerView.k childAttachListener
            = new RecyclerView.k() {
        @Override
        public void a(View view) {
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void b(View view) {

        }
    };

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing this in the tag is what lets from() find and reuse the same instance instead of
        // adding a second attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.a(childAttachListener);
    }

    /**
     * Returns the existing instance for this RecyclerView, creating and registering one only on
     * first use.
     */
    public static ItemClickSupport from(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }

}
