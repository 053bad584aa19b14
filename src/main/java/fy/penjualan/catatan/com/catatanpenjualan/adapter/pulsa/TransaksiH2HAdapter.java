/*
 * Shows pulsa transaction history in a staggered grid with paging: transaction rows, plus a
 * full-width spinner row for items flagged as progress. When the last row scrolls into view, a
 * listener installed on attach requests the next page. loadMoreRequested then blocks further
 * requests until removeProgress clears it. showProgress appends the spinner, and addItems drops it
 * before appending the fetched rows. Each transaction row shows product, destination, date, note
 * and price margin, plus a balance line and a status colour that both depend on the status text.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.TransaksiH2H;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TransaksiH2HAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TransaksiH2H.Data> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Context context;

    private OnLoadMoreListener loadMoreListener = null;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Set when a page is requested or the spinner is shown, and cleared by removeProgress. While
     * true, reaching the end of the list triggers no new request.
     */
    private boolean loadMoreRequested;

    private final int TYPE_ITEM     = 1;
    private final int TYPE_PROGRESS = 0;

    private final int spanSize = 2;
    private final int gridSpanCount = 2;


    /**
     * Keeps the caller's list itself, so paging and spinner changes modify that same list.
     */
    public TransaksiH2HAdapter(Context context, List<TransaksiH2H.Data> items) {
        this.items      = items;
        this.context    = context;
    }

    /**
     * Returns the largest entry of a non-empty array. For example, last visible positions {11, 10}
     * across two columns give 11.
     */
    private int findMax(final int[] arr) {
        int max = arr[0];
        for (int x : arr) {
            if (max < x) max = x;
        }
        return max;
    }

    /**
     * Paging is wired only if a StaggeredGridLayoutManager is already set when the adapter
     * attaches.
     */
    private void setupScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int lastVisibleItem = findMax(layoutManager.findLastVisibleItemPositions(null));
                    // Requests a page only when the very last row, including a spinner row, is
                    // visible and no request is pending.
                    if (
                        !loadMoreRequested &&
                            lastVisibleItem == getItemCount() - 1 &&
                            loadMoreListener != null
                    ) {
                        // Integer division by six over all rows, spinner included: 24 rows give
                        // page 4, and 29 rows also give 4.
                        int page = getItemCount() / 6;
                        loadMoreListener.onLoadMore(page);
                        // The flag is set after notifying, so repeated scroll events at the bottom
                        // do not request again.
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
        // The item is read before the holder type is checked, because the span setting at the end
        // needs it for every row kind.
        final TransaksiH2H.Data item = items.get(position);

        if(holder instanceof TransaksiViewHolder) {
            TransaksiViewHolder viewHolder = (TransaksiViewHolder) holder;

            // Only the final row shows the closing divider; others hide it because holders are
            // recycled.
            if (position == items.size() - 1) {
                viewHolder.lastDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lastDivider.setVisibility(View.GONE);
            }

            viewHolder.idText.setText(item.product_name);
            viewHolder.noText.setText(item.tujuan);

            viewHolder.dateText.setText(item.getCreatedAt());
            viewHolder.noteText.setText(item.getNote());
            // The price shown is price_margin, formatted by AppUtils and given an "Rp " prefix.
            viewHolder.priceText.setText("Rp " + new AppUtils(this.context).formatNumber(item.price_margin));

            viewHolder.statusText.setText(item.getStatus());
            // Restores the layout's own status colour first so that a recycled holder does not
            // keep the previous row's red or green.
            viewHolder.statusText.setTextColor(viewHolder.statusDefaultColor);
            // The default balance line reads opening - margin = closing. For example, opening
            // 50000, margin 10500 and closing 39500 show those three numbers, each formatted by
            // AppUtils. The closing figure comes from getSaldoAkhir and is not computed here.
            String balance = new AppUtils(this.context).formatNumber(item.getSaldoAwal()) + " - " +
                             new AppUtils(this.context).formatNumber(item.price_margin) + " = " +
                             new AppUtils(this.context).formatNumber(item.getSaldoAkhir());

            // A failed transaction shows no deduction: 50000 - 0 = 50000. The status is shown in
            // red.
            if(item.getStatus().matches("Gagal")) {
                balance = new AppUtils(this.context).formatNumber(item.getSaldoAwal()) + " - 0 = " +
                    new AppUtils(this.context).formatNumber(item.getSaldoAwal());
                viewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.red));
            }

            // A refunded transaction shows the same no-deduction line as a failed one, but in the
            // primary colour.
            if(item.getStatus().matches("Refund")) {
                balance = new AppUtils(this.context).formatNumber(item.getSaldoAwal()) + " - 0 = " +
                    new AppUtils(this.context).formatNumber(item.getSaldoAwal());
                viewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            }

            // These checks set the status colour only for the four named statuses. Any other
            // status keeps the layout's default colour.
            if(item.getStatus().matches("Proses")) {
                viewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            }

            if(item.getStatus().matches("Success")) {
                viewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.green_500));
            }

            // The balance text is set only after all status checks, so an override from the Gagal
            // or Refund branch is what gets displayed.
            viewHolder.balanceText.setText(balance);

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time. The item and position passed are the
                    // ones captured when the row was bound.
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
            // Spinner rows only need the bar set to indeterminate; they carry no data.
            viewHolder.progressBar.setIndeterminate(true);
        }

        // Spinner rows span both columns, and every other row is reset to one column for recycled
        // views. The cast needs a StaggeredGridLayoutManager.
        if(item.progress) {
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        }else{
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        setupScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the listener added on attach. The null check covers the case where no staggered
        // layout manager was present.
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

    public void addItems(List<TransaksiH2H.Data> newData) {
        // Removing the spinner first makes oldSize point just past the real data and re-enables
        // paging. For example, 10 rows plus 5 new ones notifies positions 10 to 14.
        this.removeProgress();

        int oldSize = this.getItemCount();
        int newData_Length = newData.size();

        this.items.addAll(newData);
        this.notifyItemRangeInserted(
            oldSize,
            newData_Length
        );
    }

    @Override
    public int getItemViewType(int position) {
        // Only two kinds are produced here: spinner rows for items flagged as progress, and
        // transaction rows for all others.
        return items.get(position).progress ? TYPE_PROGRESS : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type that matches none of the checks below.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_history_transaksi, parent, false);
            viewHolder = new TransaksiViewHolder(view);
        }

        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_history, parent, false);
            viewHolder = new TransaksiViewHolder(view);
        }

        if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    public void removeProgress() {
        // Clearing the flag here lets the next scroll to the bottom request another page.
        this.loadMoreRequested = false;

        for (int i=0; i<this.getItemCount(); i++) {
            if (this.items.get(i).progress) {
                this.items.remove(i);
                this.notifyItemRemoved(i);
            }
        }
    }

    /**
     * An empty list gets no spinner. Otherwise a Data placeholder flagged as progress is appended
     * at the end and its position is notified.
     */
    public void showProgress() {
        if (this.getItemCount() != 0) {
            this.items.add(new TransaksiH2H.Data(true));
            this.notifyItemInserted(this.getItemCount() - 1);
            this.loadMoreRequested = true;
        }
    }

    public class TransaksiViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;

        public TextView noText;
        public TextView priceText;
        public TextView statusText;
        public TextView dateText;
        public TextView noteText;
        public TextView balanceText;
        public ColorStateList statusDefaultColor;

        public LinearLayout itemLayout;

        public View lastDivider;
        public View divider;

        public TransaksiViewHolder(View itemView) {
            super(itemView);
            idText          = (TextView) itemView.findViewById(R.id.id);
            noText          = (TextView) itemView.findViewById(R.id.no);
            priceText       = (TextView) itemView.findViewById(R.id.tHarga);
            statusText      = (TextView) itemView.findViewById(R.id.tStatus);
            // Captures the status text colours from the layout before any bind changes them, so
            // onBindViewHolder can restore them on recycled holders.
            statusDefaultColor = statusText.getTextColors();
            dateText        = (TextView) itemView.findViewById(R.id.date);
            noteText        = (TextView) itemView.findViewById(R.id.note);
            balanceText     = (TextView) itemView.findViewById(R.id.sisa);

            itemLayout      = (LinearLayout) itemView.findViewById(R.id.layParent);
            lastDivider     = (View) itemView.findViewById(R.id.deviderLast);
            divider         = (View) itemView.findViewById(R.id.devider);


        }
    }

    /**
     * Holder for the full-width loading row; it only exposes the progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TransaksiH2H.Data obj, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, TransaksiH2H.Data obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
