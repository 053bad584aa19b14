/*
 * Lists stock entries held as Cart objects in either a list or a grid layout, chosen at
 * construction, and supports filtering them by name. allCarts holds the full list and
 * filteredCarts the rows on screen; both start as the caller's same list. getFilter replaces
 * filteredCarts with a new list of matches, or restores allCarts when the query is empty. Each
 * bound row shows the value in harga labelled as starting stock, the moved qty, and a resulting
 * stock that rises or falls with the movement type. Taps go to an optional listener along with the
 * Cart from the filtered list.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.inventory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PosProductAdapter extends RecyclerView.Adapter implements Filterable
{
    /**
     * The unfiltered source list; the filter only reads it and never changes it.
     */
    private List<Cart> allCarts;
    /**
     * The rows actually displayed. getItemCount and binding both read this list, never allCarts.
     */
    private List<Cart> filteredCarts;

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private LinearLayout adLayout;
    private AdView adView;

    private boolean gridLayout;

    private Users currentUser;

    public PosProductAdapter(Context context, List<Cart> carts, boolean gridLayout) {
        this.gridLayout = gridLayout;

        this.allCarts   = carts;
        this.filteredCarts= carts;
        this.context    = context;
        this.currentUser= new AppUtils(context).getUser();
    }

    @Override
    public int getItemCount() {
        return filteredCarts.size();
    }

    /**
     * The list layout is inflated first and then replaced by the grid layout when gridLayout is
     * true. adView and adLayout are taken from the row inflated most recently.
     */
    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos, parent, false);
        if (gridLayout) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos_grid, parent, false);
        }
        MobileAds.initialize(parent.getContext(), "YOUR_ADMOB_APP_ID");

        adView = (AdView) view.findViewById(R.id.adView);
        adLayout = (LinearLayout) view.findViewById(R.id.layAdds);

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row is a ProductViewHolder, because onCreateViewHolder creates only that holder
        // type.
        bindProduct((ProductViewHolder) holder, position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void bindProduct(ProductViewHolder productViewHolder, final int position)
    {
        adLayout.setVisibility(View.GONE);

        if(this.filteredCarts.size() > 0) {
            productViewHolder.nameText.setText(this.filteredCarts.get(position).nama);
            // The starting-stock label shows harga unchanged, followed by the unit from satuan.
            productViewHolder.stockText.setText("Stok Awal  " + this.filteredCarts.get(position).harga + " " + this.filteredCarts.get(position).satuan);
            // Resulting stock is harga plus qty, truncated to an int. For example, harga "10" and
            // qty "3" give "Stok Akhir 13". Strings that are not numeric throw
            // NumberFormatException.
            productViewHolder.categoryText.setText("Stok Akhir " + (int) (Double.parseDouble(this.filteredCarts.get(position).harga) + Double.parseDouble(this.filteredCarts.get(position).qty)) + " " + this.filteredCarts.get(position).satuan);

            // For Barang Keluar rows the text is rewritten with a subtraction, so the same numbers
            // give "Stok Akhir 7".
            if(this.filteredCarts.get(position).type.matches("Barang Keluar")) {
                productViewHolder.categoryText.setText("Stok Akhir " + (int) (Double.parseDouble(this.filteredCarts.get(position).harga) - Double.parseDouble(this.filteredCarts.get(position).qty)) + " " + this.filteredCarts.get(position).satuan);
            }

            // The quantity moved is shown in the price slot, followed by the unit.
            productViewHolder.priceText.setText(this.filteredCarts.get(position).qty + " " + this.filteredCarts.get(position).satuan);
        }

        productViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener == null) return;
                // Reads filteredCarts at click time with the position captured at bind time, so
                // the Cart passed comes from the list currently on screen.
                itemClickListener.onItemClick(view, filteredCarts.get(position), position);
            }
        });

        productViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemLongClickListener == null) return true;
                itemLongClickListener.onItemLongClick(view, filteredCarts.get(position), position);
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this method on a worker thread. It assigns filteredCarts here as
                // well as returning it in the results.
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    // An empty query restores the original list object, not a copy.
                    filteredCarts = allCarts;
                } else {
                    List<Cart> filteredList = new ArrayList<>();
                    for (Cart row : allCarts) {

                        // match on the product name, case-insensitive
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filteredCarts = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredCarts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. It installs the result and redraws every row, since the
                // positions that changed are not tracked.
                filteredCarts = (ArrayList<Cart>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Cart obj, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Cart obj, int position);
    }

    /**
     * Caches the row's text views and its clickable parent layout, found once per inflated view.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView stockText;
        public TextView categoryText;

        private LinearLayout itemLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);

            this.nameText   = (TextView) itemView.findViewById(R.id.tNama);
            this.priceText  = (TextView) itemView.findViewById(R.id.tHj);
            this.stockText  = (TextView) itemView.findViewById(R.id.stok);
            this.categoryText = (TextView) itemView.findViewById(R.id.tKategori);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.layParent);
        }
    }
}
