/*
 * Shows a paged balance history list in which each row displays an id, a date, a formatted amount
 * and a coloured status. An optional full-width progress row sits at the end. Entries with the
 * progress flag set use view type 0 and a progress layout, and all others use view type 1. A
 * scroll listener is added on each attach when the layout manager is a StaggeredGridLayoutManager,
 * and no reference to it is kept. That listener requests the next page, six entries per page, when
 * the last entry is visible and loading is false. addLoadingItem, addItems and removeLoadingItem
 * manage the progress row and the shared loading flag.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.HistorySaldoH2H;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HistorySaldoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Context context;
    /**
     * True from a page request or addLoadingItem until removeLoadingItem runs, and it suppresses
     * further load requests in the meantime.
     */
    private boolean loading;
    /**
     * The constructor swaps in the caller's list object, which addItems and the loading-row
     * methods then modify in place.
     */
    private List<HistorySaldoH2H.Data> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, HistorySaldoH2H.Data item, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, HistorySaldoH2H.Data item, int pos);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    private OnLoadMoreListener loadMoreListener = null;

    public HistorySaldoAdapter(Context ctx, List<HistorySaldoH2H.Data> items) {
        this.items = items;
        this.context = ctx;
    }


    /**
     * Type 1 builds a history row and type 0 builds a progress row. Other types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        final int viewTypeItem = 1;
        final int viewTypeProgress = 0;

        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_history_saldo, parent, false);
            viewHolder = new HistoryViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressHolder(v);
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // Progress entries map to type 0, matching the ProgressHolder branch in onBindViewHolder.
        return items.get(position).progress ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final HistorySaldoH2H.Data item = items.get(position);

        if (_holder instanceof HistoryViewHolder) {
            final HistoryViewHolder holder = (HistoryViewHolder) _holder;

            // The id is rendered through toString, so a history row needs a non-null id.
            holder.idText.setText("#" + item.getId().toString());
            holder.date.setText(item.getDate());

            new AppUtils(context);
            // The amount is formatted by AppUtils and prefixed with "Rp ".
            holder.price.setText("Rp " + AppUtils.formatNumber(item.getNominal()));
            holder.status.setText(item.getStatus());

            // Each status is a full regex match; a status matching none of them keeps the layout's
            // default colour.
            holder.status.setTextColor(holder.statusDefaultColor);
            if (item.getStatus().matches("Expired"))
                holder.status.setTextColor(context.getResources().getColor(R.color.red));

            if (item.getStatus().matches("Open"))
                holder.status.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            // Both "Open" and this status share the primary colour.
            if (item.getStatus().matches("Menunggu Verifikasi"))
                holder.status.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            if (item.getStatus().matches("Berhasil"))
                holder.status.setTextColor(context.getResources().getColor(R.color.green_500));

            // The click listener captures the item and position from this bind.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(v, item, position);
                }
            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener set, the long press is consumed by returning true.
                    // Otherwise it returns false after the callback.
                    if (itemLongClickListener == null) return true;
                    itemLongClickListener.onItemLongClick(v, item, position);
                    return false;
                }
            });

            // A trailing loading row counts as an item. For example, with 10 entries plus a
            // loading row the size is 11, so the entry at index 9 hides its last divider until the
            // loading row is removed and the list is rebound.
            if (position == items.size() - 1)
                holder.dividerLast.setVisibility(View.VISIBLE);
            else
                holder.dividerLast.setVisibility(View.GONE);
        }

        if (_holder instanceof ProgressHolder) {
            ProgressHolder progressHolder = (ProgressHolder) _holder;
            progressHolder.progressBar.setIndeterminate(true);
        }

        // Progress rows span all grid columns. The cast requires StaggeredGridLayoutManager layout
        // params.
        if (item.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) _holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) _holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attachScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }


    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * Removing the loading row first makes positionStart equal the number of real entries. For
     * example, 6 entries plus a loading row become 6, and a new page of 6 is announced at
     * positions 6 to 11.
     */
    public void addItems(List<HistorySaldoH2H.Data> products) {
        removeLoadingItem();
        int positionStart = getItemCount();
        int itemCount = products.size();
        this.items.addAll(products);
        notifyItemRangeInserted(positionStart, itemCount);
    }


    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView price;
        public TextView status;
        public TextView date;
        public LinearLayout container;
        public View dividerLast;
        public View divider;
        public ColorStateList statusDefaultColor;


        public HistoryViewHolder(View v) {
            super(v);
            idText = v.findViewById(R.id.id);
            price = v.findViewById(R.id.tHarga);
            status = v.findViewById(R.id.tStatus);
            // The colour is captured when the holder is created, before any bind changes it, so
            // each bind can restore it before applying a status colour. This stops a recycled row
            // from keeping the previous row's colour.
            statusDefaultColor = status.getTextColors();
            date = v.findViewById(R.id.date);
            container = v.findViewById(R.id.layParent);
            dividerLast = v.findViewById(R.id.deviderLast);
            divider = v.findViewById(R.id.devider);
        }
    }

    /**
     * Returns the largest last-visible position across the grid spans. It reads index 0 first, so
     * the array must be non-empty.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    private void attachScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // This anonymous listener is not stored, so each attach adds a new one that stays
            // registered.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int lastPos = findMax(lastPositions);

                    // request the next page once the last item is reached and nothing is loading
                    if (!loading && lastPos == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // The page number is the entry count divided by 6 with integer
                            // division. For example, 6 entries give page 1, 12 give page 2 and 13
                            // give page 2.
                            int page = getItemCount() / 6;
                            loadMoreListener.onLoadMore(page);
                            // The loading flag is set only when a listener received the request.
                            loading = true;
                        }
                    }
                }
            });
        }
    }


    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }


    public void removeLoadingItem() {
        // The loading flag is reset even if no progress entry is found.
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).progress) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void addLoadingItem() {
        // No loading row is added to an empty list, and the loading flag stays as it was.
        if (getItemCount() == 0) return;

        // A placeholder built with true is appended, and its index (size minus one) is announced.
        items.add(new HistorySaldoH2H.Data(true));
        notifyItemInserted(getItemCount() - 1);
        loading = true;
    }
}
