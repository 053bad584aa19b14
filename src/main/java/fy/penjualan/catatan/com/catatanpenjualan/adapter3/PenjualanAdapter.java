/*
 * Shows sales records in a RecyclerView laid out by a StaggeredGridLayoutManager. The rows come
 * from a single list and are of three kinds: ad rows (entries whose getAds is non-null), progress
 * rows (entries with progress set) and ordinary sale rows. Paging runs through a scroll listener
 * added when the adapter is attached. Once the last row scrolls into view, the listener calls the
 * load-more listener with a page number and sets progressShown, which blocks further requests. The
 * caller can add a spinner with addProgress and then pass the next page to appendItems, which
 * removes the spinner, clears progressShown and inserts the new rows.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PenjualanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Backing list for every row type. The constructor replaces it with the caller's list, which
     * appendItems and the progress methods then change in place.
     */
    private List<Penjualan> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnLoadMoreListener loadMoreListener = null;
    private RecyclerView.OnScrollListener scrollListener;
    private Context context;
    /**
     * True from a load-more request or addProgress until removeProgress runs. While it is set,
     * scrolling requests no further pages.
     */
    private boolean progressShown;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_PROGRESS = 0;
    private final int VIEW_TYPE_ADS = 2;
    private Users user;

    public PenjualanAdapter(Context context, List<Penjualan> items) {
        this.items = items;
        this.context = context;

        AppUtils appUtils = new AppUtils(context);
        user = appUtils.getUser();
    }

    /**
     * Returns the largest value in arr, which must have at least one element. For last-visible
     * positions {10, 11} across two spans it returns 11.
     */
    private int maxOf(int[] arr) {
        int max = arr[0];
        for (int a : arr) {
            if (max < a) {
                max = a;
            }
        }
        return max;
    }

    private void addScrollListener(RecyclerView recyclerView) {
        // Paging works only with a StaggeredGridLayoutManager. With any other layout manager, no
        // scroll listener is added.
        if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Passing null lets the layout manager allocate the array. The array holds one
                    // position per span, so the furthest position is taken.
                    int lastVisibleItem = maxOf(layoutManager.findLastVisibleItemPositions(null));
                    // request the next page once the last item becomes visible
                    if (!progressShown
                            && lastVisibleItem == getItemCount() - 1
                            && loadMoreListener != null) {
                        // The page number is the current row count divided by 6, rounded down: 12
                        // rows give page 2, and 13 rows also give 2. The count includes ad rows
                        // and any progress row.
                        int page = getItemCount() / 6;
                        loadMoreListener.onLoadMore(page);
                        // Set right away so that scroll events arriving before the page loads do
                        // not request the same page again.
                        progressShown = true;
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
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The listener is added here and removed in onDetachedFromRecyclerView. That way,
        // reattaching does not stack listeners, and a detached adapter stops requesting pages.
        addScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read before the type checks because every row kind needs the entry for the span setting
        // at the end.
        final Penjualan item = items.get(position);
        if (holder instanceof PenjualanViewHolder) {
            final PenjualanViewHolder _holder = (PenjualanViewHolder) holder;
            String status = item.getStatus();

            _holder.nameText.setText(item.getNama());
            _holder.dateText.setText(item.getTgl() + " " + item.getTimeCreate());
            _holder.sellPriceText.setText(item.getHj());
            _holder.buyPriceText.setText(item.getHb());

            // Each optional section is hidden first and shown only when its field has a value, so
            // a reused holder does not keep a section from an earlier row.
            _holder.noteLayout.setVisibility(View.GONE);
            // matches("") is true only for the empty string, so any note text, even blanks, shows
            // the note section.
            if (!item.getKet().matches("")) {
                _holder.noteLayout.setVisibility(View.VISIBLE);
                _holder.noteText.setText(item.getKet());
            }

            _holder.statusText.setText(status);
            _holder.profitText.setText(item.getUntung());
            _holder.itemText.setText(item.getBarang());

            _holder.paidLayout.setVisibility(View.GONE);
            _holder.partialPayLayout.setVisibility(View.GONE);
            // The paid section appears whenever a paid date is set, whatever the status.
            if (!item.getTglLunas().matches("")) {
                _holder.paidDateText.setText(item.getTglLunas() + " " + item.getTimeLunas());
                _holder.paidLayout.setVisibility(View.VISIBLE);
            }

            // The partial-payment section needs a non-empty amount other than "0" and a status of
            // exactly "Bayar Sebagian".
            if (!item.getBsb().matches("") && !item.getBsb().matches("0") && item.getStatus().matches("Bayar Sebagian")) {
                _holder.partialPayText.setText(item.getBsb());
                _holder.partialPayLayout.setVisibility(View.VISIBLE);
            }

            _holder.amountLayout.setVisibility(View.GONE);
            // jumlah is read as a field and may be null. Both null and the empty string hide the
            // amount section.
            if (item.jumlah != null && !item.jumlah.matches("")) {
                _holder.amountLayout.setVisibility(View.VISIBLE);
                _holder.amountText.setText(item.jumlah);
            }

            // position is captured when the row is bound, so the listener receives the index this
            // row had at bind time.
            _holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(view, item, position);
                }
            });

            _holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns true even when no listener is set, so a long press is always
                    // consumed.
                    if (itemLongClickListener == null) return true;
                    itemLongClickListener.onItemLongClick(view, item, position);
                    return true;
                }
            });
        }

        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            if (position < items.size()) {
                // The entry supplies a ready-made AdView, and the cast requires getAds to return
                // one.
                final AdView ads = (AdView) items.get(position).getAds();
                final ViewGroup adContainer = (ViewGroup)adViewHolder.itemView;

                // The container is emptied first so that a reused ad row never holds two ads.
                if (adContainer.getChildCount() > 0)
                    adContainer.removeAllViews();

                // A View can have only one parent, and addView throws if the child already has
                // one. So the ad is first taken out of the row where it was last shown.
                if(ads.getParent()!=null)
                    ((ViewGroup)ads.getParent()).removeView(ads);
                adContainer.addView(ads);

                ads.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The ad is attached to the container on every bind, so a rebound row keeps
                        // an ad that already loaded; here it is added only if still detached.
                        if (ads.getParent() == null)
                            adContainer.addView(ads);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });
            }
        }

        if (holder instanceof ProgressViewHolder){
            ProgressViewHolder _holder = (ProgressViewHolder) holder;
            _holder.progressBar.setIndeterminate(true);
        }

        // The cast to StaggeredGridLayoutManager.LayoutParams needs the same layout manager that
        // paging requires. Progress rows span all columns so the spinner sits alone under the
        // list. Every other row takes one column, which also resets a reused holder.
        if (item.progress) {
            final StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            final StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void appendItems(List<Penjualan> newItems) {
        // The spinner row is removed first so that oldItemCount is the real end of the data. With
        // 6 rows plus a spinner, oldItemCount becomes 6, and 6 new rows are reported as inserted
        // at positions 6 to 11.
        removeProgress();
        int oldItemCount = this.getItemCount();
        int itemCount = newItems.size();
        items.addAll(newItems);
        notifyItemRangeInserted(oldItemCount, itemCount);
    }

    @Override
    public int getItemViewType(int position) {
        // An ad takes precedence over the progress flag. Only entries with neither become sale
        // rows.
        return items.get(position).getAds() != null ? VIEW_TYPE_ADS : (items.get(position).progress ? VIEW_TYPE_PROGRESS : VIEW_TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any other view type code.
        RecyclerView.ViewHolder holder = null;
        if (viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_penjualan, parent, false);
            holder = new PenjualanViewHolder(view);
        }

        if (viewType==VIEW_TYPE_ADS) {
            View bannerLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
            holder = new AdViewHolder(bannerLayout);
        }

        if (viewType==VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    /**
     * Holds only the container view; onBindViewHolder adds the AdView into it on each bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        }
    }

    public class PenjualanViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, dateText, paidDateText, sellPriceText, buyPriceText, noteText, statusText, profitText, partialPayText, itemText,
                amountText;
        public RelativeLayout paidLayout,statusLayout, partialPayLayout, amountLayout, noteLayout;
        public LinearLayout parentLayout;

        public PenjualanViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tNama);
            dateText = itemView.findViewById(R.id.tTgl);
            paidDateText = itemView.findViewById(R.id.tTglLunas);
            sellPriceText = itemView.findViewById(R.id.tHj);
            buyPriceText = itemView.findViewById(R.id.tHb);
            noteText = itemView.findViewById(R.id.tKet);
            statusText = itemView.findViewById(R.id.tStat);
            profitText = itemView.findViewById(R.id.tUn);
            partialPayText = itemView.findViewById(R.id.tBayarSebagian);
            paidLayout = itemView.findViewById(R.id.layLunas);
            statusLayout = itemView.findViewById(R.id.layStat);
            partialPayLayout = itemView.findViewById(R.id.layBayarSebagian);
            parentLayout = itemView.findViewById(R.id.layParent);
            itemText = itemView.findViewById(R.id.tBarang);
            amountText = itemView.findViewById(R.id.tJumlah);
            amountLayout = itemView.findViewById(R.id.relJumlah);
            noteLayout = itemView.findViewById(R.id.relKet);
        }
    }

    public void removeProgress() {
        // Clearing progressShown lets scrolling request pages again.
        progressShown = false;
        // Each progress row found is removed and reported to RecyclerView one at a time.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).progress) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void addProgress() {
        // On an empty list no spinner is added, and progressShown keeps its current value.
        if(getItemCount() != 0) {
            items.add(new Penjualan(true));
            // The new entry is appended at the end, so its position is getItemCount() - 1 after
            // the add.
            notifyItemInserted(getItemCount() - 1);
            progressShown = true;
        }
    }

    /**
     * Receives the page number computed from the row count when the last row becomes visible.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Penjualan item, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, Penjualan item, int position);
    }
}
