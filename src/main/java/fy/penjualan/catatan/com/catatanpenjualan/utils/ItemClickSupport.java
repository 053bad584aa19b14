/*
 * Adds item click and long-click callbacks to a RecyclerView by setting one shared View listener
 * on each child as it attaches. One instance is stored as a tag on the RecyclerView, and from()
 * returns that instance or creates it, so repeated calls configure the same object. Each callback
 * looks up the child's view holder to pass on the adapter position.
 */
package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import fy.penjualan.catatan.com.catatanpenjualan.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so clearing it later stops callbacks even on
            // views that still carry this handler.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the adapter
                // has updates that are not yet laid out.
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            // Returning false leaves the long press unconsumed when no long-click listener is set.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Views are wired only when they attach. A listener set while children are already on
            // screen reaches those children only after they are reattached, for example by
            // scrolling out and back.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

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
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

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
