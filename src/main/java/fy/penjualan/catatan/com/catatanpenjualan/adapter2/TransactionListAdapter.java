/*
 * Shows a paged list of transaction records in a staggered grid, where a record flagged progress
 * stands for a loading row. When the adapter is attached, a scroll listener watches for the last
 * item; on reaching it, it asks the LoadMoreListener for a page number derived from the item count
 * and sets loadMoreRequested so it does not ask again. addProgress appends a spinner row and also
 * sets that flag, while appendItems removes spinner rows, clears the flag and inserts the new
 * page. Each transaction row shows kode, number, date, note, price, a status coloured by its value
 * and a balance line.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter2;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the caller's list in the constructor; that list is then
     * changed in place by appendItems, addProgress and removeProgress, so it must support add and
     * remove.
     */
    private List<Transaksi.Data> items = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private LoadMoreListener loadMoreListener = null;
    /**
     * True from a page request or addProgress until removeProgress runs; while true the scroll
     * listener makes no further request.
     */
    private boolean loadMoreRequested;
    /**
     * getItemViewType maps progress rows to type 0 and record rows to type 1.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_SECTION = 2;
    private final int TYPE_SECTION_ALT = 2;

    public TransactionListAdapter(Context context, List<Transaksi.Data> items){
        this.items = items;
        this.context = context;
    }

    /**
     * Returns the largest value; the array must hold at least one element. The staggered grid
     * gives one last-visible position per span, so the largest is the furthest item shown.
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

    private void attachLoadMoreScroll(RecyclerView recyclerView) {
        // The layout manager is checked when the adapter is attached, so it must be set on the
        // RecyclerView before the adapter, or no load-more listener is added.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int lastPos = findMax(lastPositions);
                    // Request the next page once the last item is reached
                    if (!loadMoreRequested && lastPos == getItemCount() - 1) {
                        // A request is made only with a listener set; without one the flag stays
                        // false and the check repeats on each scroll.
                        if (loadMoreListener != null) {
                            // Integer division by 6: with 12 items the page is 2, and with 13 it
                            // is still 2.
                            int current_page = getItemCount() / 6;
                            loadMoreListener.onLoadMore(current_page);
                            loadMoreRequested = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is read before the type check because the full-span setting at the end applies
        // to both row kinds.
        final Transaksi.Data item = items.get(position);
        if (holder instanceof TransactionViewHolder){
            final TransactionViewHolder transactionHolder = (TransactionViewHolder) holder;

            // Only the last row shows the bottom divider; the else resets holders recycled from
            // the last position.
            if (position == items.size() - 1){
                transactionHolder.dividerLast.setVisibility(View.VISIBLE);
            } else {
                transactionHolder.dividerLast.setVisibility(View.GONE);
            }

            transactionHolder.textId.setText(item.getKode());
            transactionHolder.textNo.setText(item.getNo());
            transactionHolder.textDate.setText(item.getCreatedAt());
            transactionHolder.textNote.setText(item.getNote());
            transactionHolder.textPrice.setText("Rp " + new AppUtils(context).formatNumber(item.getHarga()));
            transactionHolder.textStatus.setText(item.getStatus());
            // Restores the colour captured from the layout first, so a recycled holder does not
            // keep red or green from an earlier status.
            transactionHolder.textStatus.setTextColor(transactionHolder.statusDefaultColor);
            // The balance reads start - price = end; for example start 50000, price 10000 and end
            // 40000 give those three numbers, each formatted by AppUtils.
            String balance = new AppUtils(context).formatNumber(item.getSaldoAwal()) + " - " + new AppUtils(context).formatNumber(item.getHarga()) + " = " + new AppUtils(context).formatNumber(item.getSaldoAkhir());

            // String.matches needs the whole status to equal the pattern, so only the exact text
            // "Gagal" matches; a null status would throw here.
            if (item.getStatus().matches("Gagal")){
                // A failed transaction shows nothing deducted: start - 0 = start.
                balance = new AppUtils(context).formatNumber(item.getSaldoAwal()) + " - " + "0" + " = " + new AppUtils(context).formatNumber(item.getSaldoAwal());
                transactionHolder.textStatus.setTextColor(context.getResources().getColor(R.color.red));
            }

            // Refunds show the same unchanged balance as failures but in the primary colour.
            if (item.getStatus().matches("Refund")){
                balance = new AppUtils(context).formatNumber(item.getSaldoAwal()) + " - " + "0" + " = " + new AppUtils(context).formatNumber(item.getSaldoAwal());
                transactionHolder.textStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            // The status colour is set only for these four statuses. Any other status keeps the
            // layout's default colour.
            if (item.getStatus().matches("Proses")){
                transactionHolder.textStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            if (item.getStatus().matches("Success")){
                transactionHolder.textStatus.setTextColor(context.getResources().getColor(R.color.green_500));
            }

            transactionHolder.textBalance.setText(balance);

            // The listener field is read at tap time, so one set after binding still fires; the
            // position passed is the one captured at bind time.
            transactionHolder.layoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(view, item, position);
                }
            });

            transactionHolder.layoutParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener the long press is consumed by returning true; after a
                    // listener runs, false reports it as not consumed.
                    if (itemLongClickListener == null) return true;
                    itemLongClickListener.onItemLongClick(v, item, position);
                    return false;
                }
            });
        }

        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder)holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }

        // Progress rows span all columns of the staggered grid, others take one; the cast requires
        // a StaggeredGridLayoutManager.
        if (item.progress)
        {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
        else
        {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }
    }

    /**
     * Static, since it needs nothing from the adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The load-more scroll listener is added on each attach.
        attachLoadMoreScroll(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    public void appendItems(List<Transaksi.Data> items){
        // Spinner rows are removed before the count is taken, so the insert range starts right
        // after the real records. Example: 6 records plus a spinner become 6, then 6 new ones
        // notify positions 6 to 11.
        removeProgress();
        int first = getItemCount();

        int count = items.size();
        this.items.addAll(items);

        notifyItemRangeInserted(first, count);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the progress flag decides the type, so this returns either 0 or 1.
        return items.get(position).progress ? TYPE_PROGRESS : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when the view type matches none of the constants.
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_history_transaksi, parent, false);
            viewHolder = new TransactionViewHolder(view);
        }

        if(viewType == TYPE_SECTION){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_history, parent, false);
            viewHolder = new TransactionViewHolder(view);
        }

        if(viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView textId;
        public TextView textNo;
        public TextView textPrice;
        public TextView textStatus;
        public TextView textDate;
        public TextView textNote;
        public TextView textBalance;
        public ColorStateList statusDefaultColor;
        public LinearLayout layoutParent;
        public View dividerLast;
        public View divider;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            this.textId = itemView.findViewById(R.id.id);
            this.textNo = itemView.findViewById(R.id.no);
            this.textPrice = itemView.findViewById(R.id.tHarga);
            this.textStatus = itemView.findViewById(R.id.tStatus);
            // Captured once from the layout, before any bind recolours the status, so each bind
            // can restore it.
            this.statusDefaultColor = this.textStatus.getTextColors();
            this.textDate = itemView.findViewById(R.id.date);
            this.textNote = itemView.findViewById(R.id.note);
            this.textBalance = itemView.findViewById(R.id.sisa);
            this.layoutParent = itemView.findViewById(R.id.layParent);
            this.dividerLast = itemView.findViewById(R.id.deviderLast);
            this.divider = itemView.findViewById(R.id.devider);
        }
    }

    /**
     * Clears loadMoreRequested so the scroll listener may ask for another page, then removes each
     * progress-flagged row and notifies its index.
     */
    public void removeProgress() {
        loadMoreRequested = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).progress) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void addProgress() {
        // Does nothing on an empty list, so no spinner appears before the first page.
        if (getItemCount() != 0) {
            // Data(true) builds a record with progress set, which getItemViewType maps to the
            // spinner layout.
            items.add(new Transaksi.Data(true));
            notifyItemInserted(getItemCount()-1);
            // Setting the flag stops the scroll listener from requesting while the spinner shows.
            loadMoreRequested = true;
        }
    }

    public interface LoadMoreListener{
        /**
         * Receives the page number computed as the item count divided by 6.
         */
        void onLoadMore(int current_page);
    }

    public interface ItemClickListener {
        void onItemClick(View view, Transaksi.Data data, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, Transaksi.Data item, int position);
    }
}
