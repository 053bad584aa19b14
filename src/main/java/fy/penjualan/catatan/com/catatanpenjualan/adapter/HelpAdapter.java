/*
 * Shows help entries by title in a RecyclerView list, using a spinner layout for entries whose
 * progress flag is set. Taps on real rows go to an optional click listener. When attached to a
 * StaggeredGridLayoutManager, it keeps its own scroll listener that requests the next page once
 * the last item is visible and no request is pending. It removes that listener again on detach.
 * The loadRequested flag is shared between the scroll check and the page request.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.About;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, which the adapter reads directly, so the
     * caller's changes to that list need matching notify calls.
     */
    private List<About.Data> helps = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener = null;
    private boolean loadRequested;
    /**
     * Kept so that onDetachedFromRecyclerView can remove exactly the listener that setupLoadMore
     * added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    private final int typeItem = 1;
    private final int typeProgress = 0;
    private final int spanCount = 2;
    private final int columns = 2;
    private Context context;

    public interface OnLoadMoreListener {
        void onLoadMore(int pos);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, About.Data item, int pos);
    }

    public class HelpHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout parentLayout;

        public HelpHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            parentLayout = itemView.findViewById(R.id.layParent);
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    public HelpAdapter(Context context, List<About.Data> helps) {
        this.helps = helps;
        this.context = context;
    }

    @Override
    public int getItemViewType(int pos) {
        // Entries flagged as progress get view type 0 and all others get type 1; these are the
        // only two values onCreateViewHolder handles.
        return helps.get(pos).progress ? typeProgress : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == typeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_help_dropship, parent, false);
            vh = new HelpHolder(v);
        }

        if (viewType == typeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressHolder(v);
        }
        return vh;
    }

    /**
     * Picks the furthest last visible position across all spans, for example {4, 6} gives 6; an
     * empty array would fail on the first index.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final About.Data data = helps.get(position);
        if (holder instanceof HelpHolder) {
            HelpHolder vItem = (HelpHolder) holder;
            // Unlike the category rows, help rows keep their layout's own background, so nothing
            // needs resetting when a holder is recycled.
            vItem.titleView.setText(data.title);

            // Captures the entry and position from this bind, so a tap reports the position as it
            // was when the row was bound.
            vItem.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(v, data, position);
                }
            });
        }

        if (holder instanceof ProgressHolder) {
            ProgressHolder vLoading = (ProgressHolder) holder;
            vLoading.progressBar.setIndeterminate(true);
        }

        // Placeholders take the full width and real rows a single column. The cast needs
        // StaggeredGridLayoutManager layout params, so any other layout manager throws a
        // ClassCastException here.
        if (data.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }
    }

    @Override
    public int getItemCount() {
        return helps.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The layout manager has to be set before the adapter is attached, or no load-more
        // listener is installed.
        setupLoadMore(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The listener is removed and its reference cleared, so a later attach installs a fresh
        // one instead of stacking duplicates on the same RecyclerView.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void setupLoadMore(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int maxLastPosition = findMax(lastPositions);
                    // This fires when the furthest visible position in any span is the final
                    // adapter position and no request is pending.
                    if (!loadRequested && maxLastPosition == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // The page number is the item count divided by six, for example 18
                            // items give page 3.
                            int pageNo = getItemCount() / 6;
                            loadMoreListener.onLoadMore(pageNo);
                            loadRequested = true;
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
}
