/*
 * Feeds brand entries to a RecyclerView as brand image rows or full-width loading spinner rows,
 * based on each entry's progress flag. A constructor flag picks between the default and the
 * horizontal brand row layout; after that, getItemViewType, onCreateViewHolder and
 * onBindViewHolder work together to choose, inflate and fill each row. Taps on brand rows are
 * passed to an OnBrandClickListener. When the list uses a staggered grid, scrolling to the final
 * entry triggers a single LoadMoreListener call whose page number comes from the current entry
 * count.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Brand;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnBrandClickListener itemClickListener;

    private List<Brand.Data> brands = new ArrayList<>();

    private Context context;

    /**
     * Turns true after the first page request and blocks any repeat call while it stays true.
     */
    private boolean loadMoreRequested;
    private LoadMoreListener loadMoreListener = null;

    public interface LoadMoreListener {
        public void onLoadMore(int page);
    }

    /**
     * Picks the highest value from the last visible position of each span; for spans ending at 4
     * and 5 it returns 5. Reads element 0 first, so the array must not be empty.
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
                    // The null argument lets the layout manager allocate the array, one entry per
                    // span.
                    int lastItemCount = findMax(layoutManagerGrid.findLastVisibleItemPositions(null));
                    if (!loadMoreRequested) {
                        // Requires the furthest visible position to equal the last index, count
                        // minus one; the listener must also be set or nothing is requested.
                        if (lastItemCount == getItemCount() - 1) {
                            if (loadMoreListener != null) {
                                // Derives the page from the entry count using integer division by
                                // 6; 12 entries give page 2, 13 to 17 entries also give 2.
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
        return brands.size();
    }

    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    private final int viewTypeAds = 2;

    /**
     * Chosen once in the constructor; when true, onCreateViewHolder uses the horizontal brand
     * layout for brand rows.
     */
    private boolean horizontal = false;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Brand.Data item = brands.get(position);

        if (holder instanceof BrandViewHolder) {
            final BrandViewHolder viewHolder = (BrandViewHolder) holder;

            new AppUtils(context);
            AppUtils.loadImage(context, viewHolder.brandImage, item.img);

            // The listener is replaced on every bind and passes the entry and position from that
            // bind; taps are dropped while no listener is registered.
            viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null)
                        return;
                    itemClickListener.onBrandClick(v, item, position);

                }
            });


        }

        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);

        }
        // The casts assume StaggeredGridLayoutManager layout params on every row view. Spinner
        // rows stretch across all spans, and brand rows are set back to one span so a recycled
        // spinner view does not stay full width.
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
        // Adds the load-more scroll listener only when the attached RecyclerView already has a
        // StaggeredGridLayoutManager.
        addLoadMoreScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Stores the caller's list reference, the context used for image loading, and the layout
     * choice for brand rows.
     */
    public BrandListAdapter(Context context,
                            List<Brand.Data> brands,
                            boolean horizontal) {
        this.brands = brands;
        this.context = context;
        this.horizontal = horizontal;
    }

    public void setOnItemClickListener(OnBrandClickListener listener) {
        this.itemClickListener = listener;
    }


    public class BrandViewHolder extends RecyclerView.ViewHolder {
        public ImageView brandImage;
        public LinearLayout brandLayout;

        public BrandViewHolder(View view) {
            super(view);

            brandImage = (ImageView) view.findViewById(R.id.img);
            brandLayout = (LinearLayout) view.findViewById(R.id.layParent);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        }
    }

    public interface OnBrandClickListener {
        void onBrandClick(View itemView, Brand.Data item, int pos);
    }

    @Override
    public int getItemViewType(int position) {
        // Progress entries map to spinner type 0; all others map to brand type 1.
        if (brands.get(position).progress) {
            return viewTypeProgress;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == viewTypeItem) {
            // The default brand layout is inflated first and then replaced when horizontal is set,
            // so only the horizontal view reaches the holder in that case.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_brand_fydropship, parent, false);

            if (horizontal) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_brand_horizontal_fydropship, parent, false);
            }
            viewHolder = new BrandViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

}
