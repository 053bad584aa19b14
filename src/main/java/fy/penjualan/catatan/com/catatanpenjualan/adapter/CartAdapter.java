/*
 * Presents cart entries in a RecyclerView as product rows showing an image, the current price and
 * a struck-through earlier price, or as full-width loading spinner rows when an entry's progress
 * flag is set. getItemViewType maps each entry to a row kind, onCreateViewHolder inflates its
 * layout, and onBindViewHolder fills it. A tap on a row's delete icon is passed to the
 * OnCartClickListener with the entry and its position. On a staggered grid, a scroll listener
 * calls the LoadMoreListener once when the final entry is reached, and the loadMoreRequested flag
 * stops repeat calls.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnCartClickListener itemClickListener;

    /**
     * The constructor replaces this empty default with the caller's list reference.
     */
    private List<Cart.Data> carts = new ArrayList<>();

    private Context context;

    /**
     * Once set by the scroll listener, no further page requests are made while it remains true.
     */
    private boolean loadMoreRequested;
    private LoadMoreListener loadMoreListener = null;

    public interface LoadMoreListener {
        public void onLoadMore(int page);
    }

    /**
     * Returns the greatest per-span last visible position; for spans ending at 7 and 9 the result
     * is 9. Element 0 seeds the maximum, so the array needs at least one value.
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
                    // With a null argument the layout manager returns a newly created array sized
                    // to its span count.
                    int lastItemCount = findMax(layoutManagerGrid.findLastVisibleItemPositions(null));
                    if (!loadMoreRequested) {
                        // Matches only when the furthest visible entry is the last one, index
                        // count minus one; a registered listener is also required.
                        if (lastItemCount == getItemCount() - 1) {
                            if (loadMoreListener != null) {
                                // The page number is the entry count divided by 6, rounded down:
                                // 24 entries give page 4 and 29 entries also give 4.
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
        return carts.size();
    }

    /**
     * getItemViewType returns only the item code 1 and the progress code 0, and onCreateViewHolder
     * checks only those two.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    private final int viewTypeAds = 2;
    private final int viewTypeExtra = 2;

    private boolean horizontal = false;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Cart.Data cart = carts.get(position);

        if (holder instanceof CartViewHolder) {
            CartViewHolder viewHolder = (CartViewHolder) holder;

            new AppUtils(context);
            AppUtils.loadImage(context, viewHolder.cartImage, cart.img);
            new AppUtils(context);
            // Prefixes the currency label to the price formatted by AppUtils.formatNumber.
            viewHolder.priceText.setText("Rp " + AppUtils.formatNumber(cart.price));
            viewHolder.priceBeforeText.setText(cart.price_before);
            // ORs in the strike-through flag so the paint flags already on the text are kept.
            viewHolder.priceBeforeText.setPaintFlags(viewHolder.priceBeforeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Only the delete icon is wired for taps; the listener is set anew on each bind and
            // reports this bind's entry and position, or does nothing if no OnCartClickListener is
            // set.
            viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null)
                        return;
                    itemClickListener.onCartClick(v, cart, position);

                }
            });


        }

        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder viewHolder = (ProgressViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);

        }
        // Each branch casts to StaggeredGridLayoutManager.LayoutParams, so the list must use a
        // StaggeredGridLayoutManager. Spinner rows span the full width, and product rows are reset
        // to one span because recycled views keep the old setting.
        if (cart.progress) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The scroll listener is registered only if a StaggeredGridLayoutManager is already set
        // when the adapter is attached.
        addLoadMoreScrollListener(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    public CartAdapter(Context context,
                       List<Cart.Data> carts) {
        this.carts = carts;
        this.context = context;
    }

    /**
     * Finds its views by id from the item_cart layout; onBindViewHolder fills the image and both
     * price fields and wires the delete icon.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public ImageView cartImage, deleteImage;
        public TextView nameText, sizeText, priceText, priceBeforeText;
        public LinearLayout layout;

        public CartViewHolder(View view) {
            super(view);

            cartImage = (ImageView) view.findViewById(R.id.img);
            deleteImage = (ImageView) view.findViewById(R.id.imgDelete);
            nameText = (TextView) view.findViewById(R.id.name);
            sizeText = (TextView) view.findViewById(R.id.size);
            priceText = (TextView) view.findViewById(R.id.price);
            priceBeforeText = (TextView) view.findViewById(R.id.price_before);

            layout = (LinearLayout) view.findViewById(R.id.layParent);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Progress entries give spinner type 0; every other entry gives product type 1.
        if (carts.get(position).progress) {
            return viewTypeProgress;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than 1 or 0.
        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
            viewHolder = new CartViewHolder(v);
        }

        if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Registers the receiver for delete-icon taps; passing null makes taps do nothing.
     */
    public void setOnCartClickListener(OnCartClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnCartClickListener {
        void onCartClick(View itemView, Cart.Data item, int pos);
    }

}
