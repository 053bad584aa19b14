/*
 * Lists stock entries for each size in a RecyclerView, showing the size, the stock value and the
 * update text, with a spinner layout for entries whose progress flag is set. It has no paging, no
 * click handling and no layout-manager-specific code.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for stock entries.
 *
 */
public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor swaps in the caller's list and reads it directly, so the caller's changes to
     * that list need notify calls.
     */
    private List<Stock> stocks = new ArrayList<>();
    private OnStockClickListener itemClickListener = null;

    private final int typeItem = 1;
    private final int typeProgress = 0;
    private final int spanCount = 2;
    private final int columns = 2;
    private Context context;

    public interface OnStockClickListener {
    }

    /**
     * RecyclerView ViewHolder class
     */
    public class StockHolder extends RecyclerView.ViewHolder {
        public TextView sizeView;
        public TextView updateView;
        public TextView stockView;

        /**
         * ViewHolder constructor
         * @param itemView View
         */
        public StockHolder(View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.ukuran);
            updateView = itemView.findViewById(R.id.update);
            stockView = itemView.findViewById(R.id.stock);
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    public StockAdapter(Context context, List<Stock> stocks) {
        this.stocks = stocks;
        this.context = context;
    }

    @Override
    public int getItemViewType(int pos) {
        // Returns type 0 for progress entries and type 1 otherwise; onCreateViewHolder inflates a
        // layout only for these two values.
        return stocks.get(pos).progress ? typeProgress : typeItem;
    }

    /**
     * Generate ViewHolder from Layout item_stock_detail.xml or item_progress.xml
     * @param parent ViewGroup
     * @param viewType int
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == typeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_detail, parent, false);
            vh = new StockHolder(v);
        }

        if (viewType == typeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressHolder(v);
        }
        return vh;
    }

    /**
     * Set the View item from RecyclerView
     * @param holder RecyclerView.ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress entries bind nothing, because their spinner layout needs no data.
        final Stock stock = stocks.get(position);
        if (holder instanceof StockHolder) {
            StockHolder vItem = (StockHolder) holder;
            vItem.sizeView.setText(stock.ukuran);
            // Each text is set on every bind, so a recycled holder never keeps the previous
            // entry's values.
            vItem.stockView.setText(stock.stock);
            vItem.updateView.setText(stock.update);
        }

    }

    /**
     * Count available data
     * @return int
     */
    @Override
    public int getItemCount() {
        // Counts progress entries too, because they are stored in the same list as real stock
        // rows.
        return stocks.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the base class and adds no scroll listener, so this list never
        // requests more pages.
        super.onAttachedToRecyclerView(recyclerView);
    }

}
