/*
 * Lists cash-flow transactions in a RecyclerView as rows showing a reformatted date, description,
 * category and a signed, colour-coded amount, or as full-width loading spinner rows when a
 * transaction's progress flag is set. The caller supplies the layout for transaction rows.
 * getItemViewType chooses the row kind, onCreateViewHolder inflates it, and onBindViewHolder fills
 * it and wires tap and long-press callbacks that receive the transaction and its position. Expense
 * rows show a minus sign in the accent colour, while descriptions mentioning unpaid or partly paid
 * status are shown in red. On a staggered grid, scrolling to the final row calls the
 * LoadMoreListener once.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Transactions;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * The constructor replaces this empty default with the caller's list reference.
     */
    private List<Transactions> transactions = new ArrayList<>();

    /**
     * Layout resource id for transaction rows, inflated by onCreateViewHolder; it must contain the
     * ids that TransactionViewHolder looks up.
     */
    private int itemLayoutId;
    private Context context;

    /**
     * Becomes true after a page request; while true, scrolling makes no further requests.
     */
    private boolean loadMoreRequested;
    private LoadMoreListener loadMoreListener = null;

    public interface LoadMoreListener {
        public void onLoadMore(int page);
    }

    /**
     * Returns the highest last visible position across the grid's spans; spans ending at 3, 8 and
     * 6 give 8. Element 0 is read before the loop, so the array must be non-empty.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (max < value) {
                max = value;
            }
        }
        return max;
    }

    // Asks for the next page once the last item of a staggered grid comes into view
    private void addLoadMoreScrollListener(RecyclerView recyclerView) {

        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManagerGrid = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // With null, the layout manager allocates and returns a new array with one
                    // entry per span.
                    int lastItemCount = findMax(layoutManagerGrid.findLastVisibleItemPositions(null));
                    if (!loadMoreRequested) {
                        // Triggers only when the last visible entry is at index count minus one
                        // and a listener is set.
                        if (lastItemCount == getItemCount() - 1) {
                            if (loadMoreListener != null) {
                                // The page is the entry count divided by 6 with the remainder
                                // dropped; 30 entries ask for page 5.
                                int page = getItemCount() / 6;
                                loadMoreListener.onLoadMore(page);
                                loadMoreRequested = true;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * getItemViewType returns only 1 for transaction rows and 0 for spinner rows.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    private final int viewTypeAds = 2;


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Transactions item = transactions.get(position);

        if (holder instanceof TransactionViewHolder) {
            final TransactionViewHolder viewHolder = (TransactionViewHolder) holder;

            // Parses the stored pattern year-month-day with 24-hour time and shows it as day,
            // short month name, year and time; both formats use the default locale.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatDateShow = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date date = null;
            try {
                // If parsing fails, the stack trace is printed and the date text is not set on
                // this bind.
                date = formatDate.parse(item.date);
                viewHolder.dateText.setText(formatDateShow.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            viewHolder.descText.setText(item.desc);
            viewHolder.categoryText.setText(item.category);

            new AppUtils(context);
            // Sets the plain amount and black colours first because recycled rows may still carry
            // an expense sign or a red or accent colour from an earlier bind.
            viewHolder.amountText.setText("Rp "+ AppUtils.formatNumber(item.amount));

            viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.descText.setTextColor(context.getResources().getColor(R.color.black));

            // matches takes a regular expression, and this pattern has no special characters, so
            // it is true only when the type equals "Pengeluaran" exactly. Such rows get a minus
            // prefix and the accent colour. item.type must not be null.
            if(item.type.matches("Pengeluaran")){
                new AppUtils(context);
                viewHolder.amountText.setText("- Rp " + AppUtils.formatNumber(item.amount));
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                viewHolder.descText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }

            // Runs after the expense check, so red replaces the accent colour for expense rows
            // too; item.desc must not be null.
            if(item.desc.contains("Belum Lunas") || item.desc.contains("Bayar Sebagian")){
                viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.descText.setTextColor(context.getResources().getColor(R.color.red));
            }


            // Set again on each bind, reporting this bind's transaction and position; taps are
            // ignored when no ItemClickListener is set.
            viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null)
                        return;
                    itemClickListener.onItemClick(v, item, position);

                }
            });


            viewHolder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false without a listener leaves the long press unconsumed.
                    if (itemLongClickListener == null)
                        return false;
                    itemLongClickListener.onItemLongClick(v, item, position);
                    // Returns true once a listener has handled it, so the long press is
                    // marked as consumed.
                    return true;
                }
            });

        }
        if (holder instanceof AdsViewHolder) {
            AdsViewHolder viewHolder = (AdsViewHolder) holder;

            transactions.size();

        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);

        }
        // Both branches cast to StaggeredGridLayoutManager.LayoutParams, so the list must use a
        // StaggeredGridLayoutManager; spinner rows span all columns and other rows are reset to
        // one span since recycled views keep the old value.
        if (item.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The scroll listener is added only when a StaggeredGridLayoutManager is already in place
        // at attach time.
        addLoadMoreScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Stores the caller's list reference, the context used for colours and number formatting, and
     * the row layout id.
     */
    public TransactionAdapter(Context context,
                        List<Transactions> transactions,
                        int itemLayoutId) {
        this.transactions = transactions;
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Wraps a view inflated from item_ads and holds no child views.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {

        AdsViewHolder(View itemView) {
            super(itemView);
        }
    }   public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        }
    }
    /**
     * Looks up the date, description, category, amount and click-area views by id in the
     * caller-supplied row layout.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView descText;
        public TextView categoryText;
        public TextView amountText;
        public LinearLayout clickLayout;


        public TransactionViewHolder(View view) {
            super(view);

            dateText = (TextView) view.findViewById(R.id.txtDate);
            descText = (TextView) view.findViewById(R.id.txtDesc);
            categoryText = (TextView) view.findViewById(R.id.txtCategory);
            amountText = (TextView) view.findViewById(R.id.txtAmount);

            clickLayout = (LinearLayout) view.findViewById(R.id.layClick);


        }
    }

    public interface ItemClickListener {
        void onItemClick(View itemView, Transactions item, int pos);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View itemView, Transactions item, int pos);
    }

    @Override
    public int getItemViewType(int position) {
        // Progress transactions map to spinner type 0 and all others to row type 1.
        if (transactions.get(position).progress) {
            return viewTypeProgress;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a view type other than 0, 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == viewTypeItem) {
            // Inflates the caller-chosen layout so different screens can share this adapter with
            // their own row design.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            viewHolder = new TransactionViewHolder(v);
        }

        if (viewType == viewTypeAds) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
            viewHolder = new TransactionAdapter.AdsViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

}
