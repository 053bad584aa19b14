/*
 * Shows a list of brand entries in a RecyclerView where each entry becomes either a brand image
 * row or a loading spinner row, depending on its progress flag. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and
 * makes spinner rows span the whole staggered grid. A tap on a brand row goes to the registered
 * OnBrandClickListener with the entry and its position. When the adapter is attached to a grid, a
 * scroll listener calls the LoadMoreListener for the next page once the final entry comes into
 * view.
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

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnBrandClickListener itemClickListener;

    /**
     * The constructor replaces this empty default with the caller's list reference, so the adapter
     * reads that same list.
     */
    private List<Brand.Data> brands = new ArrayList<>();

    private Context context;

    /**
     * Set after a page has been requested; while it is true, further scrolling asks for no more
     * pages.
     */
    private boolean loadMoreRequested;
    private LoadMoreListener loadMoreListener = null;

    public interface LoadMoreListener {
        public void onLoadMore(int page);
    }

    /**
     * Returns the largest of the per-span last visible positions, which is the furthest entry on
     * screen; spans ending at 10, 12 and 11 give 12. The array must hold at least one value
     * because element 0 is read first.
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
                    // Passing null makes the layout manager create a new array with one slot per
                    // span.
                    int lastItemCount = findMax(layoutManagerGrid.findLastVisibleItemPositions(null));
                    if (!loadMoreRequested) {
                        // Only fires when the furthest visible position is the final index; with
                        // 18 entries that is position 17.
                        if (lastItemCount == getItemCount() - 1) {
                            if (loadMoreListener != null) {
                                // Integer division by 6, so 18 entries request page 3 and 20
                                // entries also give page 3.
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

    /**
     * Codes shared by getItemViewType and onCreateViewHolder: 1 is a brand row and 0 is a spinner
     * row.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    private final int viewTypeAds = 2;


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Brand.Data item = brands.get(position);

        if (holder instanceof BrandViewHolder) {
            final BrandViewHolder viewHolder = (BrandViewHolder) holder;

            new AppUtils(context);
            AppUtils.loadImage(context, viewHolder.brandImage, item.img);

            // A new listener is attached on every bind, so the tap reports the entry and position
            // from this bind; with no OnBrandClickListener set, the tap is ignored.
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
        // Both branches cast to StaggeredGridLayoutManager.LayoutParams, so the list must be laid
        // out by a StaggeredGridLayoutManager. Spinner rows take the full width and brand rows one
        // column; the explicit false is needed because a recycled view keeps its earlier span
        // setting.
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
        // The scroll listener is added only if the layout manager is already a
        // StaggeredGridLayoutManager when the adapter is attached.
        addLoadMoreScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    public BrandAdapter(Context context,
                        List<Brand.Data> brands) {
        this.brands = brands;
        this.context = context;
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

    /**
     * An entry flagged progress becomes a spinner row (0) and every other entry becomes a brand
     * row (1).
     */
    @Override
    public int getItemViewType(int position) {
        if (brands.get(position).progress) {
            return viewTypeProgress;
        } else {
            return viewTypeItem;
        }
    }

    /**
     * Builds a holder for the type from getItemViewType; any type other than 0 or 1 would leave
     * the result null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_brand_fydropship, parent, false);
            viewHolder = new BrandViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

}
