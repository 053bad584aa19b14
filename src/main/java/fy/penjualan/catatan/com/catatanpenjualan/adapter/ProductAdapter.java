/*
 * Shows dropship products in a RecyclerView grid with image, formatted price, struck-through
 * earlier price, name, stock and brand, plus optional tap and long-press callbacks. Paging works
 * as a cycle. A scroll listener calls the load-more listener with a page number when the last item
 * becomes visible, and sets loadRequested. The caller may add a spinner row with showProgress.
 * appendProducts then removes the spinner, clears loadRequested and inserts the new items at the
 * end. clear empties the list for a fresh start. The scroll listener is registered on attach and
 * removed on detach.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Produk.Value> products = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnLoadMoreListener loadMoreListener = null;
    /**
     * Set when a page request fires or a spinner row is added, and cleared by removeProgressItems,
     * which lets the next scroll to the end fire again.
     */
    private boolean loadRequested;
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
        void onItemClick(View view, Produk.Value item, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Produk.Value item, int pos);
    }

    public class ProductHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView categoryView;
        public TextView priceView;
        public TextView countView;
        public TextView priceBeforeView;
        public TextView stockView;
        public TextView brandView;
        public LinearLayout parentLayout;

        public ProductHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            categoryView = itemView.findViewById(R.id.category);
            priceView = itemView.findViewById(R.id.price);
            countView = itemView.findViewById(R.id.count);
            priceBeforeView = itemView.findViewById(R.id.priceBefore);
            stockView = itemView.findViewById(R.id.stock);
            brandView = itemView.findViewById(R.id.brand);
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

    public ProductAdapter(Context context, List<Produk.Value> products) {
        this.products = products;
        this.context = context;
    }

    /**
     * Removes the spinner before reading the count, so new items go right after the real ones. For
     * example, 20 products plus a spinner shrink to 20, and appending 20 more notifies an
     * insertion of 20 items starting at position 20.
     */
    public void appendProducts(List<Produk.Value> products){
        removeProgressItems();

        int positionStart = getItemCount();
        int changeCount = products.size();
        this.products.addAll(products);

        notifyItemRangeInserted(positionStart, changeCount);
    }

    @Override
    public int getItemViewType(int pos) {
        // Spinner entries get view type 0 and products get view type 1, matching the two branches
        // in onCreateViewHolder.
        return products.get(pos).progress ? typeProgress : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == typeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_dropship, parent, false);
            vh = new ProductHolder(v);
        }

        if (viewType == typeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new ProgressHolder(v);
        }
        return vh;
    }

    /**
     * Returns the maximum of the per-span last visible positions, for example {11, 12} gives 12;
     * the array must not be empty.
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
        final Produk.Value value = products.get(position);
        if (holder instanceof ProductHolder) {
            ProductHolder vItem = (ProductHolder) holder;
            new AppUtils(context);
            AppUtils.loadImage(context, vItem.imageView, value.img);

            new AppUtils(context);
            // The formatted price is prefixed with the literal "Rp " text.
            vItem.priceView.setText("Rp " + AppUtils.formatNumber(value.price));

            vItem.priceBeforeView.setText(value.price_before);
            // The strike-through flag is ORed in, so paint flags already set on the view are kept.
            vItem.priceBeforeView.setPaintFlags(vItem.priceBeforeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            vItem.categoryView.setText(value.name);
            vItem.stockView.setText(value.stock);
            vItem.brandView.setText(value.brand);

            // Both callbacks capture the product and the position from this bind.
            vItem.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(v, value, position);
                }
            });

            vItem.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener == null) return true;
                    itemLongClickListener.onItemLongClick(v, value, position);
                    return false;
                }
            });
        }

        if (holder instanceof ProgressHolder) {
            ProgressHolder vLoading = (ProgressHolder) holder;
            vLoading.progressBar.setIndeterminate(true);
        }

        // Spinner rows span the whole grid and products fill one column. The cast requires
        // StaggeredGridLayoutManager layout params and throws with any other layout manager.
        if (value.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The scroll listener is installed only when a StaggeredGridLayoutManager is already set
        // at attach time.
        setupLoadMore(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the stored listener and clears its reference, so reattaching does not register a
        // second one.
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
                    if (!loadRequested && maxLastPosition == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // The page number is the item count divided by twenty (two spans times
                            // ten), for example 45 items give page 2.
                            int pageNo = getItemCount() / (spanCount * 10);
                            loadMoreListener.onLoadMore(pageNo);
                            loadRequested = true;
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }

    }

    public void removeProgressItems() {
        // Clearing the flag here is what reopens load-more after a page arrives. Each removal is
        // notified at its own index, so the RecyclerView stays in step with the list.
        loadRequested = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (products.get(i).progress) {
                products.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void clear() {
        products.clear();
        // A whole-list change notification is used because every position is gone at once.
        notifyDataSetChanged();
    }

    public void showProgress() {
        // Does nothing on an empty list, so a spinner never appears without products above it.
        if (getItemCount() == 0) return;
        products.add(new Produk.Value(true));
        notifyItemInserted(getItemCount() - 1);
        // Marks a request as pending, so scrolling onto the spinner row does not trigger another
        // page load.
        loadRequested = true;
    }
}
