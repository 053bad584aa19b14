/*
 * Lists Produk items in a RecyclerView as list or grid rows showing name, category, selling price
 * and stock, and narrows the list by a name query. The full list lives in items and the displayed
 * one in items_filter, which start as the same object. The filter builds the matching list on a
 * worker thread, and only publishResults swaps it in and notifies the view. createHolder picks the
 * layout from gridMode, initializes Mobile Ads and stores the new row's ad views in adapter fields
 * that bindItem hides. Taps and long presses go to listeners set through the two setters.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.pos;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProdukAdapter extends RecyclerView.Adapter  implements Filterable{
    private AdView mAdView;
    private LinearLayout layout;

    private List<Produk> items;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;


    private List<Produk> items_filter;

    private Context context;
    private Users users;
    /**
     * Fixed at construction; when true, every row uses item_rv_produk_pos_grid.
     */
    private boolean gridMode;

    @Override
    public int getItemCount() {
        return items_filter.size();
    }


    public ProdukAdapter(Context context, List<Produk> items, boolean gridMode) {
        this.gridMode = gridMode;
        this.items = items;
        this.items_filter = items;
        this.context = context;
        AppUtils appUtils = new AppUtils(context);
        users = appUtils.getUser();
    }




    /**
     * The list layout is inflated first and replaced by the grid layout when gridMode is true.
     * Each call also overwrites the shared ad-view fields.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos, parent, false);
        if(gridMode){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos_grid, parent, false);
        }
        MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");
        this.mAdView = (AdView)view.findViewById(R.id.adView);
        this.layout = (LinearLayout)view.findViewById(R.id.layAdds);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * position must be below items_filter.size(). Each value is set on every bind because holders
     * are recycled.
     */
    public void bindItem(ViewHolder holder, final int position) {

        // Hides the newest created row's ad container, not necessarily this holder's.
        this.layout.setVisibility(View.GONE);
        if(items_filter.size()>0){
            holder.nameText.setText(items_filter.get(position).nama);
            // A null kategori is shown as "-".
            holder.categoryText.setText(items_filter.get(position).kategori == null ? "-" : (items_filter.get(position).kategori));
            // hj is passed straight to formatNumber, and the result is prefixed with "Rp ".
            holder.priceText.setText("Rp " + new AppUtils(context).formatNumber(items_filter.get(position).hj));
            // Reset to "-" first so that a recycled holder does not keep the stock of an earlier
            // stocked product. Only products with isStock show stock and unit; for example, stok
            // 12 and satuan "pcs" give "12 pcs".
            holder.stockText.setText("-");
            if(items_filter.get(position).isStock){
                holder.stockText.setText(items_filter.get(position).stok + " " + items_filter.get(position).satuan);
            }
        }

        View.OnClickListener listener= new View.OnClickListener() {
            public void onClick(View v) {
                if (ProdukAdapter.this.clickListener == null) return;
                ProdukAdapter.this.clickListener.onItemClick(v, items_filter.get(position), position);
            }

        };
        holder.parentLayout.setOnClickListener(listener);
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ProdukAdapter.this.longClickListener == null) return true;
                ProdukAdapter.this.longClickListener.onItemLongClick(v, ProdukAdapter.this.items_filter.get(position), position);
                // Returning false does not consume the long press, so the click listener can also
                // run. When no long-click listener is set, the handler returns true.
                return false;
            }
        });
    }




    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must be non-null. Matching is a case-insensitive substring test
                // on nama; for example, "kop" matches "Kopi Susu".
                String charString = constraint.toString();
                List<Produk> result;
                // An empty query returns the full items list itself, not a copy.
                if (charString.isEmpty()) {
                    result = ProdukAdapter.this.items;
                } else {
                    List<Produk> filteredList = new ArrayList<>();
                    for (Produk row : ProdukAdapter.this.items) {
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs the result to be an ArrayList; for an empty query, that is the
                // list passed to the constructor. After construction, items_filter changes only
                // here.
                ProdukAdapter.this.items_filter = (ArrayList) filterResults.values;
                ProdukAdapter.this.notifyDataSetChanged();
            }
        };
    }


    public interface OnItemClickListener {
        void onItemClick(View view, Produk model, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Produk model, int position);
    }


    /**
     * Holds the four text views and the parent layout that receives the click and long-click
     * listeners.
     */
    public class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        public TextView nameText;
        public TextView priceText;
        public TextView stockText;
        public TextView categoryText;

        public ViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tNama);
            this.priceText =  view.findViewById(R.id.tHj);
            this.stockText =  view.findViewById(R.id.stok);
            this.categoryText =  view.findViewById(R.id.tKategori);
            this.parentLayout = view.findViewById(R.id.layParent);
        }
    }
}
