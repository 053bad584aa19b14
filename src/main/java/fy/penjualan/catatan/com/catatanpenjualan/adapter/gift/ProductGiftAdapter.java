/*
 * Shows gift products as a paged, staggered grid of cards, with an optional full-width progress
 * row at the end of the list. Entries whose progress flag is set become progress rows (view type
 * 0), and all other entries become product cards (view type 1). When the adapter is attached to a
 * RecyclerView that uses a StaggeredGridLayoutManager, a scroll listener asks the load-more
 * listener for the next page once the last entry is visible. The loading flag is shared by that
 * listener, addLoadingItem and removeLoadingItem, and it blocks repeated requests until
 * addProducts or removeLoadingItem clears it.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.gift;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyGifts.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter Advance Recycler View.
 */
public class ProductGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;
    private Context context;
    /**
     * Set to true when a page is requested or a loading row is added. It is cleared only by
     * removeLoadingItem, which addProducts also calls.
     */
    private boolean loading;
    /**
     * The constructor replaces this list with the caller's own list object, so that list must
     * support add and remove for addProducts and the loading-row methods.
     */
    private List<Produk.Value> products = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, Produk.Value item, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Produk.Value item, int pos);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    private OnLoadMoreListener loadMoreListener = null;
    /**
     * The listener is kept here so that onDetachedFromRecyclerView can remove the same instance it
     * added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public ProductGiftAdapter(Context ctx, List<Produk.Value> products) {
        this.products = products;
        this.context = ctx;
    }


    /**
     * Type 1 inflates a product card and type 0 inflates a progress row. Any other type leaves the
     * holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        final int viewTypeItem = 1;
        final int viewTypeProgress = 0;

        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_gifts, parent, false);
            viewHolder = new ProductViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressHolder(v);
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // The type depends only on the entry's progress flag, which keeps it in step with the
        // instanceof checks in onBindViewHolder.
        return products.get(position).progress ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final Produk.Value product = products.get(position);
        List<Produk.Image> img = products.get(position).image;

        if (_holder instanceof ProductViewHolder) {
            final ProductViewHolder holder = (ProductViewHolder) _holder;

            new AppUtils(context);
            // Only the first image is used. Its path and name are joined with "/" after the base
            // URL string resource, so a product row needs a non-empty image list.
            AppUtils.loadImage(context, holder.image, context.getString(R.string.url_img_gifts) + img.get(0).path + "/" + img.get(0).name);
            // Concatenating with an empty string turns the value into text, so setText receives a
            // CharSequence rather than a number.
            holder.readCount.setText(product.read + "");
            new AppUtils(context);
            holder.price.setText("Rp " + AppUtils.formatNumber(product.price));
            new AppUtils(context);
            holder.priceBefore.setText("Rp " + AppUtils.formatNumber(product.price_before));
            // A product row needs a non-null category here.
            holder.category.setText(product.category.name);
            // OR-ing the strike-through flag keeps the view's other paint flags, and setting it
            // again on a recycled holder changes nothing.
            holder.priceBefore.setPaintFlags(holder.priceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The listener captures the product and position from this bind, so a click reports
            // the values the row was last bound with.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(v, product, position);
                }
            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener set, the long press is consumed by returning true. After
                    // the listener is called it returns false, so the event is not marked as
                    // handled.
                    if (longClickListener == null) return true;
                    longClickListener.onItemLongClick(v, product, position);
                    return false;
                }
            });

        }

        if (_holder instanceof ProgressHolder) {
            ProgressHolder progressHolder = (ProgressHolder) _holder;
            progressHolder.progressBar.setIndeterminate(true);
        }

        // Progress rows span every column of the grid, and product rows take one column. The cast
        // needs StaggeredGridLayoutManager layout params, so this adapter only binds under that
        // layout manager.
        if (product.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) _holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) _holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }
    }


    /**
     * The scroll listener is added on every attach and removed again on detach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attachScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The field is nulled so that a detach without a matching attach skips the removal.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }


    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * The loading row is removed first, so positionStart counts only real entries. For example, 20
     * products plus a loading row shrink to 20, and a page of 20 is then announced at positions 20
     * to 39.
     */
    public void addProducts(List<Produk.Value> products) {
        removeLoadingItem();
        int positionStart = getItemCount();
        int itemCount = products.size();
        this.products.addAll(products);
        notifyItemRangeInserted(positionStart, itemCount);
    }


    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView category;
        public TextView priceBefore;
        public TextView price;
        public TextView readCount;
        public LinearLayout container;


        public ProductViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img);
            category = v.findViewById(R.id.category);
            price = v.findViewById(R.id.price);
            readCount = v.findViewById(R.id.count);
            priceBefore = v.findViewById(R.id.price_before);
            container = v.findViewById(R.id.layParent);
        }
    }

    /**
     * Takes one last-visible position per grid span and returns the largest. The array must not be
     * empty.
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


    private void attachScrollListener(RecyclerView recyclerView) {
        // Under any other layout manager no scroll listener is added, so onLoadMore is never
        // called.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Passing null makes the layout manager allocate a new array with one entry
                    // per span.
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    int lastPos = findMax(lastPositions);

                    // request the next page once the last item is reached and nothing is loading
                    if (!loading && lastPos == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // Integer division by 20 gives the page number. For example, 20
                            // entries give page 1, 40 give page 2 and 45 also give page 2.
                            int page = getItemCount() / 20;
                            loadMoreListener.onLoadMore(page);
                            // The flag is set only when a listener actually received the request.
                            loading = true;
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }


    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }


    public void removeLoadingItem() {
        // The flag is cleared even when the list holds no progress entry.
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (products.get(i).progress) {
                products.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void addLoadingItem() {
        // On an empty list no loading row is added, and the loading flag is left unchanged.
        if (getItemCount() == 0) return;

        // A placeholder entry built with true is appended at the end, and its index (size minus
        // one) is announced.
        products.add(new Produk.Value(true));
        notifyItemInserted(getItemCount() - 1);
        loading = true;
    }
}
