/*
 * Shows inventory movement records in a two-column staggered grid, with three row kinds chosen per
 * item: date section headers, movement rows and a full-width loading spinner. A scroll listener
 * installed on attach asks the load-more listener for the next page once the last row comes into
 * view. The loadMoreRequested flag then blocks further requests until removeProgress clears it.
 * showProgress appends a spinner row, and addItems removes it before appending the fetched rows.
 * Taps on movement rows are forwarded to an optional click listener.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.inventory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Inventory;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Inventory> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Context context;

    private OnLoadMoreListener loadMoreListener = null;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * True from the moment a page is requested, or showProgress runs, until removeProgress resets
     * it. It stops the scroll listener from requesting the same page again on every scroll while
     * the last row stays visible.
     */
    private boolean loadMoreRequested;

    /**
     * getItemViewType maps each item's flags to one of these ids, and onCreateViewHolder inflates
     * the matching layout for it.
     */
    private final int TYPE_ITEM     = 1;
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_SECTION = 3;

    private final int spanCount = 2;

    /**
     * Keeps the caller's list itself rather than a copy, so addItems, showProgress and
     * removeProgress change that same list.
     */
    public InventoryAdapter(Context context, List<Inventory> items) {
        this.items      = items;
        this.context    = context;
    }

    /**
     * Returns the largest entry, and arr must hold at least one value. For example, if the two
     * columns report last visible positions {7, 8}, the result is 8, the true last visible adapter
     * position.
     */
    private int findMax(final int[] arr) {
        int max = arr[0];
        for (int x : arr) {
            if (max < x) max = x;
        }
        return max;
    }

    /**
     * The listener is installed only when the RecyclerView already has a
     * StaggeredGridLayoutManager at attach time. With any other layout manager, or none, no page
     * requests are ever made.
     */
    private void setupScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int lastVisibleItem = findMax(layoutManager.findLastVisibleItemPositions(null));
                    // Fires when the final row is visible (the spinner row, if one was appended),
                    // no request is pending and a listener exists.
                    if (
                        !loadMoreRequested &&
                        lastVisibleItem == getItemCount() - 1 &&
                        loadMoreListener != null
                    ) {
                        // Integer division by six counts every row, including section and spinner
                        // rows. For example, 18 rows give page 3, and 20 rows also give 3.
                        int page = getItemCount() / 6;
                        loadMoreListener.onLoadMore(page);
                        // The flag is set after the call, so later scroll callbacks are ignored
                        // until removeProgress runs.
                        loadMoreRequested = true;
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is read before the holder type is checked, because every row kind reads its
        // text from it.
        final Inventory item = items.get(position);

        if(holder instanceof InventoryViewHolder) {
            InventoryViewHolder viewHolder = (InventoryViewHolder) holder;

            viewHolder.typeText.setText(item.time);
            viewHolder.priceText.setText(item.qty + " Produk");
            viewHolder.statusText.setText(item.type);
            // Green is set again on every bind because holders are recycled. Only Barang Keluar
            // rows switch to the accent colour.
            viewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.green_500));

            String prefix = "#BM";

            // matches tests the whole string against a regular expression. This literal has no
            // special characters, so it acts as an exact comparison.
            if(item.type.matches("Barang Keluar")) {
                prefix = "#BK";
                viewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
            }

            // Pads the numeric id to five digits: id "42" becomes "#BM00042" or "#BK00042". Longer
            // ids are not cut, and a non-numeric id throws NumberFormatException.
            String id = prefix + String.format("%05d", Integer.parseInt(item.id));
            viewHolder.idText.setText(id);

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps. The position passed is the one captured when the row
                    // was bound.
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(view, item, position);
                }
            });

            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener == null) return true;
                    itemLongClickListener.onItemLongClick(view, item, position);
                    return false;
                }
            });
        }

        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }

        if(holder instanceof SectionViewHolder)
        {
            SectionViewHolder viewHolder = (SectionViewHolder)holder;
            // Section rows use the item's date as their title and its total, formatted by
            // AppUtils, as the product count.
            viewHolder.titleText.setText(item.date);

            viewHolder.totalText.setText(new AppUtils(this.context).formatNumber(item.total) + " Produk");
        }

        // Spinner rows stretch across both columns, and every other row is set back to one column
        // because a recycled view may still carry full span. The cast requires the RecyclerView to
        // use a StaggeredGridLayoutManager.
        if(item.progress) {
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        }else{
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attaching is the only place the paging listener is created, so the layout manager must
        // be set before this adapter.
        setupScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the listener added on attach so the adapter stops reacting to that
        // RecyclerView's scrolling. The null check covers the case where no staggered layout
        // manager was present and nothing was added.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void addItems(List<Inventory> newData) {
        // Dropping the spinner first makes oldSize the true end of the data; it also re-enables
        // paging.
        this.removeProgress();

        int oldSize = this.getItemCount();
        int newData_Length = newData.size();

        this.items.addAll(newData);
        // New rows are announced as one range starting at the old size. For example, 12 rows plus
        // 6 new ones notifies positions 12 to 17.
        this.notifyItemRangeInserted(oldSize, newData_Length);
    }

    @Override
    public int getItemViewType(int position) {
        // The section flag takes precedence over the progress flag, and an item with neither flag
        // is a normal movement row.
        Integer returnInt = (items.get(position).progress ? TYPE_PROGRESS : TYPE_ITEM);
        returnInt = items.get(position).section ? TYPE_SECTION : returnInt;

        return returnInt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three constants.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_history_pos, parent, false);
            viewHolder = new InventoryViewHolder(view);
        }

        if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_history, parent, false);
            viewHolder = new SectionViewHolder(view);
        }

        return viewHolder;
    }

    public void removeProgress() {
        // Clearing the flag here lets the next scroll to the end request another page.
        this.loadMoreRequested = false;

        for (int i=0; i<this.getItemCount(); i++) {
            if (this.items.get(i).progress) {
                this.items.remove(i);
                this.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Does nothing on an empty list, so no spinner appears before the first page. Otherwise it
     * appends a placeholder Inventory flagged as progress and notifies its position.
     */
    public void showProgress() {
        if (this.getItemCount() != 0) {
            this.items.add(new Inventory(true));
            this.notifyItemInserted(this.getItemCount() - 1);
            this.loadMoreRequested = true;
        }
    }

    /**
     * Looks up the row's views once so that binding only sets text, colours and click handlers.
     */
    public class InventoryViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView typeText;
        public TextView priceText;
        public TextView statusText;
        public TextView dateText;

        public LinearLayout itemLayout;

        public View lastDivider;
        public View divider;

        public InventoryViewHolder(View itemView) {
            super(itemView);

            idText          = (TextView) itemView.findViewById(R.id.id);
            priceText       = (TextView) itemView.findViewById(R.id.tHarga);
            statusText      = (TextView) itemView.findViewById(R.id.tStatus);
            typeText        = (TextView) itemView.findViewById(R.id.tType);
            dateText        = (TextView) itemView.findViewById(R.id.date);
            itemLayout      = (LinearLayout) itemView.findViewById(R.id.layParent);
            lastDivider     = (View) itemView.findViewById(R.id.deviderLast);
            divider         = (View) itemView.findViewById(R.id.devider);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        }
    }

    //HISTORY SECTION
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView totalText;

        public SectionViewHolder(View v) {
            super(v);
            titleText   = (TextView) v.findViewById(R.id.title_section);
            totalText   = (TextView) v.findViewById(R.id.total);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Inventory obj, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Inventory obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
