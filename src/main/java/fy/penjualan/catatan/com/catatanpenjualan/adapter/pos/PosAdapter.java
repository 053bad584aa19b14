/*
 * Shows POS transactions in a RecyclerView laid out by a StaggeredGridLayoutManager. It mixes
 * three row kinds chosen from flags on each POS: transaction rows, section headers with a date and
 * total, and a full-width loading row. Paging runs through shared state. A scroll listener
 * installed on attach calls LoadMoreListener when the last row is visible and sets isLoading so it
 * fires once. The caller adds a loading row with addProgress and later calls appendItems, which
 * removes that row, clears isLoading and inserts the new page. The adapter keeps and changes the
 * caller's list itself.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.pos;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POS;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Codes that getItemViewType and onCreateViewHolder use to pick a row layout.
     */
    private final int TYPE_POS = 1;
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_SECTION = 3;
    private final int TYPE_OTHER = 2;

    private PosClickListener itemClickListener;
    private PosLongClickListener itemLongClickListener;


    private Context context;
    private List<POS> items = new ArrayList<>();

    /**
     * Set by a load-more request or addProgress and cleared by removeProgress; while it is true,
     * the scroll listener requests no further pages.
     */
    private boolean isLoading;
    private LoadMoreListener loadMoreListener = null;
    private RecyclerView.OnScrollListener scrollListener;

    public PosAdapter(Context context, List<POS> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Each span of a staggered grid reports its own last visible position, and the largest is the
     * furthest row on screen; for example, {7, 9} gives 9. The array must be non-empty, since
     * index 0 is read first.
     */
    private int findMax(int[] lastPositions) {
        //code to find Maximum
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    private void addScrollListener(RecyclerView recyclerView) {
        // Paging is set up only for StaggeredGridLayoutManager; with any other layout manager, no
        // scroll listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int lastPos = findMax(lastPositions);
                    int loadtotal = (getItemCount() - 1);
                    // request the next page once the last item has been reached
                    if (!isLoading && lastPos == loadtotal) {
                        if (loadMoreListener != null) {
                            // The page number is the row count divided by 6 with integer division,
                            // so 18 rows give page 3. Every row present counts, including section
                            // rows.
                            int page = getItemCount() / 6;
                            loadMoreListener.onLoadMore(page);
                            // Set only when a listener exists, so without one the check repeats on
                            // every scroll.
                            isLoading = true;
                        }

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
        // Read before the type checks because the section binding and the span setting below need
        // it for every row kind.
        final POS pos = items.get(position);

        if (holder instanceof PosViewHolder) {
            PosViewHolder v = (PosViewHolder) holder;


            // "#POS" plus id padded to five digits; for example, id "3" gives "#POS00003".
            v.idText.setText("#POS" + String.format("%05d", Integer.parseInt(pos.id)));
            v.priceText.setText("Rp " + new AppUtils(context).formatNumber(pos.harga));
            v.statusText.setText(pos.tipe_pembayaran);
            v.typeText.setText(pos.time);
            // Status text is green by default, red for exactly "Belum Lunas", and the accent color
            // for exactly "Bayar Sebagian"; matches compares the whole string.
            v.statusText.setTextColor(context.getResources().getColor(R.color.green_500));
            if (pos.tipe_pembayaran.matches("Belum Lunas")) {
                v.statusText.setTextColor(context.getResources().getColor(R.color.red));
            }
            if(pos.tipe_pembayaran.matches("Bayar Sebagian")){
                v.statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }



            v.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;

                    itemClickListener.onItemClick(v, pos, position);
                }
            });

            v.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener == null) return true;

                    itemLongClickListener.onItemLongClick(v, pos, position);
                    // false leaves the long press unconsumed when a listener ran; with no listener
                    // set, it returns true.
                    return false;
                }
            });
        }
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder v = (ProgressViewHolder) holder;
            v.progressBar.setIndeterminate(true);
        }

        if (holder instanceof SectionViewHolder) {
            SectionViewHolder v = (SectionViewHolder) holder;
            // Section rows are POS items whose date and total fields carry the header title and
            // amount.
            v.titleText.setText(pos.date);
            v.totalText.setText("Rp " + new AppUtils(context).formatNumber(pos.total));
        }

        // Loading rows span all columns while every other row takes one. The cast to
        // StaggeredGridLayoutManager.LayoutParams holds only when the RecyclerView uses that
        // layout manager.
        if (pos.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        addScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the listener installed on attach, so a later attach does not stack a second one.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setItemClickListener(PosClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void appendItems(List<POS> notices) {

        // Removing the loading row first makes nextPos point just past the real rows. For example,
        // 12 rows plus a loading row become 12, and 6 new items are announced as inserted at
        // positions 12 to 17.
        removeProgress();

        int nextPos = getItemCount();
        int appendItems = notices.size();

        items.addAll(notices);
        notifyItemRangeInserted(nextPos, appendItems);
    }

    @Override
    public int getItemViewType(int position) {

        // Defaults to TYPE_POS. The progress flag gives TYPE_PROGRESS, and the section flag,
        // checked last, wins if both flags are set.
        Integer i = 1;
        i = items.get(position).progress ? TYPE_PROGRESS : i;
        i = items.get(position).section ? TYPE_SECTION : i;

        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three handled.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_POS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rv_history_pos, parent, false);
            vh = new PosViewHolder(view);
        }

        if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            vh = new ProgressViewHolder(view);
        }

        if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_history, parent, false);
            vh = new SectionViewHolder(view);
        }
        return vh;

    }

    public void removeProgress() {

        // Cleared even when no loading row is present, which re-enables load-more requests.
        isLoading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).progress) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }

    }

    public void addProgress() {

        // On an empty list nothing is added and isLoading is left unchanged.
        if (!(getItemCount() == 0)) {
            items.add(new POS(true));
            notifyItemInserted(getItemCount() - 1);
            // Keeps the scroll listener from requesting again until removeProgress or appendItems
            // runs.
            isLoading = true;
        }
    }

    public class PosViewHolder extends RecyclerView.ViewHolder {

        public TextView idText;
        public TextView typeText;
        public TextView statusText;
        public TextView dateText;
        public TextView priceText;
        public View divider;
        public View dividerLast;

        public LinearLayout itemLayout;

        public PosViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id);
            priceText = itemView.findViewById(R.id.tHarga);
            statusText = itemView.findViewById(R.id.tStatus);
            typeText = itemView.findViewById(R.id.tType);
            dateText = itemView.findViewById(R.id.date);
            itemLayout = itemView.findViewById(R.id.layParent);
            dividerLast = itemView.findViewById(R.id.deviderLast);
            divider = itemView.findViewById(R.id.devider);

        }
    }

    /**
     * Holds the spinner that onBindViewHolder sets to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView totalText;


        public SectionViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_section);
            totalText = itemView.findViewById(R.id.total);
        }
    }

    public interface PosClickListener {
        void onItemClick(View view, POS obj, int pos);
    }

    public interface PosLongClickListener {
        void onItemLongClick(View view, POS obj, int pos);
    }

    /**
     * Receives the page number computed in the scroll listener as the row count divided by 6.
     */
    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

}
