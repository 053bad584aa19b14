/*
 * Shows a searchable product list in a RecyclerView, with a banner ad slot in each row. Each row
 * gives the product's name, selling and buying prices, note, date, unit and stock. The
 * constructor's list is the search source; getFilter computes a name-matched subset, and
 * publishResults swaps it into filteredProducts. Item count, binding, clicks and
 * getFilteredProducts all read filteredProducts. Each bind first hides the row's ad container,
 * then loads a banner only at positions that are multiples of ten, and only when
 * AppUtils.isAdExpired() returns true.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProdukAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Shared adapter fields holding the ad views of whichever row was last created or bound, so
     * they are only meaningful during the current bind.
     */
    private LinearLayout layAds;
    private AdView adView;
    private List<Produk> allProducts;
    private List<Produk> filteredProducts;
    private ProdukClickListener clickListener;
    private ProdukLongClickListener longClickListener;
    private Users user;
    private Context context;

    /**
     * Both lists start as the same object, so an unfiltered adapter shows exactly the caller's
     * list.
     */
    public ProdukAdapter(Context context, List<Produk> products) {
        this.allProducts = products;
        this.filteredProducts = products;
        this.context = context;
        this.user = new AppUtils(context).getUser();
    }

    @Override
    public int getItemCount() {
        return filteredProducts.size();
    }

    /**
     * Inflates one row and initialises the ads SDK; bindProdukViewHolder points the adView and
     * layAds fields at the row being bound.
     */
    public ProdukViewHolder createProdukViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk, parent, false);
        com.google.android.gms.ads.MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");
        adView =  v.findViewById(R.id.adView);
        layAds = v.findViewById(R.id.layAdds);
        ProdukViewHolder vh = new ProdukViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProdukViewHolder catViewHolder = (ProdukViewHolder) holder;
        bindProdukViewHolder(catViewHolder, position);
    }

    public void setOnItemClickListener(ProdukClickListener prodClickListener) {
        this.clickListener = prodClickListener;
    }

    public void setOnItemLongClickListener(ProdukLongClickListener prodLongClickListener) {
        this.longClickListener = prodLongClickListener;
    }

    AdRequest adRequest;
    /**
     * Binds one row: sets up the ad slot, fills the text fields, then attaches tap and long-press
     * handlers that read the product at click time.
     */
    public void bindProdukViewHolder(ProdukViewHolder holder, final int position) {
        // Looking the ad views up from this holder makes the show/hide below act on the row being
        // bound, not on the last inflated one.
        adView = holder.itemView.findViewById(R.id.adView);
        layAds = holder.itemView.findViewById(R.id.layAdds);
        // Hidden first so a recycled row that showed an ad at position 10 does not keep it when
        // rebound to, say, position 3.
        layAds.setVisibility(View.GONE);
        AppUtils appUtils = new AppUtils(context);
        if (appUtils.isAdExpired()) {
            // an ad is shown on every tenth row
            if (position%10 == 0) {
                // A new request is built and loaded on every bind of such a row, so scrolling back
                // to position 0 or 10 loads again.
                adRequest = new AdRequest.Builder().build();
                layAds.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
            }
        }

        // With an empty list the text setup is skipped, but the handlers below are still attached.
        if (filteredProducts.size() > 0) {
            holder.namaView.setText(filteredProducts.get(position).nama);
            // The stored price values are passed straight to AppUtils.formatNumber for display.
            holder.hjView.setText(new AppUtils(context).formatNumber(filteredProducts.get(position).hj));
            holder.hbView.setText(new AppUtils(context).formatNumber(filteredProducts.get(position).hb));
            holder.ketView.setText(filteredProducts.get(position).ket);
            holder.tglView.setText(filteredProducts.get(position).tgl);
            holder.satuanView.setText(filteredProducts.get(position).satuan);
            holder.stokView.setText(filteredProducts.get(position).stok);
            // The stock area is hidden by default and shown only for products flagged isStock;
            // resetting it on every bind keeps recycled rows correct.
            holder.stockLayout.setVisibility(View.GONE);
            if (filteredProducts.get(position).isStock) {
                holder.stockLayout.setVisibility(View.VISIBLE);
            }
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                // The product is read from filteredProducts when the tap happens, at the position
                // captured at bind time.
                clickListener.onItemClick(v, filteredProducts.get(position), position);
            }
        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is reported as consumed (true), with or without a listener.
                if (longClickListener == null)
                    return true;

                longClickListener.onItemLongClick(v, filteredProducts.get(position), position);
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        vh = createProdukViewHolder(parent, viewType);
        return vh;
    }

    /**
     * Returns the shown list itself, so callers see the current filter result and hold the same
     * object the adapter reads.
     */
    public List<Produk> getFilteredProducts() {
        return filteredProducts;
    }

    public class ProdukViewHolder extends RecyclerView.ViewHolder {

        public TextView namaView;
        public TextView hjView;
        public TextView hbView;
        public TextView ketView;
        public TextView tglView;
        public TextView satuanView;
        public TextView stokView;
        public TextView sisaStokView;
        private LinearLayout parentLayout;
        private LinearLayout stockLayout;

        public ProdukViewHolder(View v) {
            super(v);

            namaView = v.findViewById(R.id.tNama);
            tglView = v.findViewById(R.id.tHb);
            hjView = v.findViewById(R.id.tHj);
            hbView = v.findViewById(R.id.tHb);
            ketView = v.findViewById(R.id.tKet);
            tglView = v.findViewById(R.id.tgl);
            satuanView = v.findViewById(R.id.satuan);
            stokView = v.findViewById(R.id.stok);
            sisaStokView = v.findViewById(R.id.sisaStok);
            parentLayout = v.findViewById(R.id.layParent);
            stockLayout = v.findViewById(R.id.layStock);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on nama; query "gula" keeps "Gula Pasir" and
                // "GULA AREN". An empty query yields allProducts itself.
                String query = constraint.toString();
                List<Produk> result;
                if (query.isEmpty()) {
                    result = allProducts;
                } else {
                    List<Produk> filteredList = new ArrayList<>();
                    for (Produk prd : allProducts) {
                        if (prd.nama.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(prd);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Installs the filter output as the shown list and redraws every row.
                filteredProducts = (ArrayList<Produk>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    
    public interface ProdukClickListener {
        /**
         * prod is the entry at the tapped position of the filtered list.
         */
        void onItemClick(View v, Produk prod, int position);
    }
    
    public interface ProdukLongClickListener {
        void onItemLongClick(View v, Produk prod, int position);
    }
}
