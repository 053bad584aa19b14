/*
 * Lists saving accounts with name and balance in a RecyclerView that uses a
 * StaggeredGridLayoutManager, and supports paged loading. When attached, the adapter adds a scroll
 * listener that calls a LoadMoreListener with a page number once the last item is visible. The
 * loadMoreRequested flag stops further requests while it is set. Entries flagged progress become
 * full-width spinner rows, chosen through getItemViewType. Other entries use the caller-supplied
 * item layout and report taps and long presses to optional listeners.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavingAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's list, which is used directly; after changing
     * it, the caller must notify the adapter.
     */
    private List<SavingAccount> savingAccounts = new ArrayList<>();
    private Context context;
    /**
     * Layout resource inflated for normal rows, so the caller chooses the row design.
     */
    private int itemLayoutId;
    /**
     * View-type codes: getItemViewType returns 0 for progress entries and 1 for all others.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    private final int viewTypeAds = 2;
    private LoadMoreListener loadMoreListener = null;
    private SavingAccountClickListener clickListener;
    private SavingAccountLongClickListener longClickListener;
    /**
     * Set once a page has been requested; while it is true, further scrolling requests nothing.
     */
    private boolean loadMoreRequested;

    public SavingAccountAdapter(Context context, List<SavingAccount> savingAccounts, int itemLayoutId) {
        this.savingAccounts = savingAccounts;
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Returns the largest of the per-span last visible positions; {7, 9} gives 9. It reads index 0
     * first, so the array must hold at least one span.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];

        for (int position : lastPositions) {
            if (max < position) {
                max = position;
            }
        }

        return max;
    }

    // requests the next page once the last item has been scrolled into view
    private void addLoadMoreScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Passing null lets the layout manager allocate an array with one slot per
                    // span.
                    int[] positions = layoutManager.findLastVisibleItemPositions(null);
                    int lastVisibleItemPosition = findMax(positions);

                    if (!loadMoreRequested) {
                        // Fires only when the very last adapter item is visible; with 12 items,
                        // that means position 11.
                        if (lastVisibleItemPosition == getItemCount()-1 && loadMoreListener != null) {
                            // Integer division by 6: 12 items gives page 2, and 17 items also
                            // gives page 2.
                            int page = getItemCount() / 6;
                            loadMoreListener.onLoadMore(page);
                            loadMoreRequested = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return savingAccounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The entry is read before the holder type checks because the full-span setting at the end
        // applies to every row type.
        final SavingAccount account = savingAccounts.get(position);

        if (viewHolder instanceof SavingAccountViewHolder) {
            SavingAccountViewHolder contentViewHolder = (SavingAccountViewHolder) viewHolder;
            contentViewHolder.nameView.setText(account.name);
            // The balance is turned into a string, formatted by AppUtils and prefixed with "Rp ".
            contentViewHolder.saldoView.setText("Rp " + new AppUtils(context).formatNumber(""+account.saldo));

            contentViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }

                    // account and position are captured at bind time, so the tap reports the entry
                    // that was bound to this row.
                    clickListener.onItemClick(v, account, position);
                }
            });

            contentViewHolder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        // Returns false when no listener is set, so the long press is not consumed
                        // and a click may follow it.
                        return false;
                    }

                    longClickListener.onItemLongClick(v, account, position);
                    return true;
                }
            });
        }

        if (viewHolder instanceof AdsViewHolder) {
            AdsViewHolder placementViewHolder = (AdsViewHolder) viewHolder;
            savingAccounts.size();
        }

        if (viewHolder instanceof ProgressViewHolder) {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }

        // Progress rows span all grid columns, and other rows are explicitly reset because holders
        // are reused. The cast requires StaggeredGridLayoutManager layout params, so any other
        // layout manager makes it throw.
        if (account.progress) {
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setFullSpan(true);
        } else {
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setFullSpan(false);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The loading listener is added only if a StaggeredGridLayoutManager is already set when
        // the adapter attaches; otherwise the instanceof check fails and no paging happens.
        addLoadMoreScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(SavingAccountClickListener catClickListener) {
        this.clickListener = catClickListener;
    }

    public void setOnItemLongClickListener(SavingAccountLongClickListener catLongClickListener) {
        this.longClickListener = catLongClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the progress flag decides the type, giving 0 for spinner rows and 1 for account
        // rows.
        return savingAccounts.get(position).progress ? viewTypeProgress : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the three codes.
        RecyclerView.ViewHolder vh = null;
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            vh = new SavingAccountViewHolder(v);
        }

        if (viewType == viewTypeAds) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
            vh = new AdsViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        AdsViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Static because it needs nothing from the enclosing adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    public class SavingAccountViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView saldoView;
        public LinearLayout clickLayout;

        public SavingAccountViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.txtName);
            saldoView = v.findViewById(R.id.txtSaldo);
            clickLayout = v.findViewById(R.id.layClick);
        }
    }

    public interface SavingAccountClickListener {
        void onItemClick(View v, SavingAccount saving, int position);
    }

    public interface SavingAccountLongClickListener {
        void onItemLongClick(View v, SavingAccount saving, int position);
    }

    public interface LoadMoreListener {
        /**
         * Receives the page number computed from the item count when the last item comes into
         * view.
         */
        void onLoadMore(int page);
    }
}
