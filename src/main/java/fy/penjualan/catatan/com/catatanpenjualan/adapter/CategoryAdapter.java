/*
 * Shows category entries as a RecyclerView list that mixes real rows with progress placeholder
 * rows, choosing the layout from each entry's progress flag. Real rows show the name, get an
 * accent border when the entry is active, and report taps to an optional click listener. When
 * attached to a StaggeredGridLayoutManager, a scroll listener watches for the last row coming into
 * view and asks an optional load-more listener for the next page. The loadRequested flag is shared
 * between that scroll check and the request, so only one request fires until the flag is cleared.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, and the adapter reads that
     * same list, so the caller must send notify calls after changing it.
     */
    private List<Category.Data> categories = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener = null;
    /**
     * Set after a load-more request fires; while it is true the scroll check asks for no further
     * pages.
     */
    private boolean loadRequested;

    private final int typeItem = 1;
    private final int typeProgress = 0;
    private final int spanCount = 2;
    private final int columns = 2;
    private Context context;

    public interface OnLoadMoreListener {
        void onLoadMore(int pos);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Category.Data item, int pos);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout parentLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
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

    public CategoryAdapter(Context context, List<Category.Data> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getItemViewType(int pos) {
        // Progress placeholders map to view type 0 and real categories to view type 1, so
        // onCreateViewHolder only ever sees these two values.
        return categories.get(pos).progress ? typeProgress : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == typeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_category_fydropship, parent, false);
            vh = new CategoryHolder(v);
        }

        if (viewType == typeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressHolder(v);
        }
        return vh;
    }

    /**
     * Returns the largest of the per-span last visible positions, for example 9 for the array {7,
     * 9}; the array must hold at least one element.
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
        final Category.Data data = categories.get(position);
        if (holder instanceof CategoryHolder) {
            CategoryHolder vItem = (CategoryHolder) holder;

            vItem.nameView.setText(data.name);

            // Resets to the plain border on every bind because holders are recycled; without this,
            // a view that once showed an active entry would keep the accent border.
            vItem.parentLayout.setBackground(context.getResources().getDrawable(R.drawable.border_text));
            if (data.active){
                vItem.parentLayout.setBackground(context.getResources().getDrawable(R.drawable.border_text_accent));
            }

            // The listener captures the entry and the position as they were at bind time.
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

        // Placeholders span every column and real rows take one. The cast requires the
        // RecyclerView to use a StaggeredGridLayoutManager; with another layout manager it throws
        // a ClassCastException.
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
        return categories.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The load-more listener is installed only if a StaggeredGridLayoutManager is already set
        // when the adapter is attached, so the layout manager must be set before the adapter.
        setupLoadMore(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setupLoadMore(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Passing null makes the layout manager allocate an array with one last
                    // visible position per span.
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int maxLastPosition = findMax(lastPositions);
                    if (!loadRequested && maxLastPosition == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // The page number is the item count divided by six, for example 13
                            // items give page 2.
                            int pageNo = getItemCount() / 6;
                            loadMoreListener.onLoadMore(pageNo);
                            loadRequested = true;
                        }
                    }
                }
            });
        }
    }
}
