/*
 * Feeds a RecyclerView with inventory rows and lets a Filter narrow them by product name. Two
 * lists are kept: items, the list passed in, and filteredItems, which item counting, binding and
 * the tap callbacks read; both start as the same object. onCreateViewHolder inflates a row and
 * records its ad views. bindItem then fills the name and a quantity-and-sku line and wires tap and
 * long-press callbacks that report the item and its position. Running the filter swaps
 * filteredItems and calls notifyDataSetChanged, so every visible row is rebound.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.InventoryDetail;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter2 extends RecyclerView.Adapter implements Filterable {
    /**
     * items is not modified here; filteredItems is what the list shows, and it stays the same
     * object as items until a non-empty query is filtered.
     */
    private List<InventoryDetail> items, filteredItems;
    private InventoryClickListener clickListener;
    private InventoryLongClickListener longClickListener;
    private Users currentUser;
    private Context context;
    /**
     * When true, inflateViewHolder uses the grid row layout instead of the list one.
     */
    private boolean gridMode;

    //ads
    private AdView adView;
    /**
     * Holds the ad container of the most recently inflated row; bindItem hides it, so at least one
     * inflate must have run before any bind.
     */
    private LinearLayout adsLayout;

    //Adapter pertama kali di panggil
    public InventoryAdapter2 (Context context, List<InventoryDetail> items){
        this.gridMode = gridMode;
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        currentUser = new AppUtils(context).getUser();
    }

    //Proses Baru Dengan LayOut Baru
    public class InventoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, priceText, stockText, categoryText;
        private LinearLayout parentLayout;
        public InventoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tNama);
            priceText = (TextView) v.findViewById(R.id.tHj);
            stockText = (TextView) v.findViewById(R.id.stok);
            categoryText = (TextView) v.findViewById(R.id.tKategori);
            parentLayout = (LinearLayout) v.findViewById(R.id.layParent);
        }

    }


    public void setOnItemClickListener(InventoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(InventoryLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    //BUat yand dipanggil class lain
    public interface InventoryClickListener {
        /**
         * pos is the index in filteredItems at bind time, not in the full items list.
         */
        void onItemClick(View v, InventoryDetail obj, int pos);
    }

    //BUat yand dipanggil class lain
    public interface InventoryLongClickListener {
        void onItemLongClick(View v, InventoryDetail obj, int pos);
    }


    @Override
    public int getItemCount() { return filteredItems.size(); }

    public InventoryViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos, parent, false);
        if (gridMode){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos_grid, parent, false);
        }

        //ads
        MobileAds.initialize(parent.getContext(),"YOUR_ADMOB_APP_ID");
        adView = (AdView) v.findViewById(R.id.adView);
        adsLayout = (LinearLayout) v.findViewById(R.id.layAdds);

        return new InventoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((InventoryViewHolder) holder, position);
    }

    public void bindItem(InventoryViewHolder holder, final int pos) {

        //Adds linear disembunyikan
        adsLayout.setVisibility(View.GONE);

        //bind data
        holder.priceText.setText("");
        // Text is filled only when there are rows; the listeners below are attached either way.
        // Clearing priceText just before this keeps a recycled view from showing another row's
        // price.
        if(filteredItems.size()>0){
            holder.nameText.setText(filteredItems.get(pos).produk);

            // Quantity and sku are joined by a space, e.g. qty 5 and sku "pcs" give "5 pcs".
            holder.priceText.setText(filteredItems.get(pos).qty+" "+filteredItems.get(pos).sku);
            // Both extra fields are hidden on every bind, so these rows never show stock or
            // category.
            holder.stockText.setVisibility(View.GONE);
            holder.categoryText.setVisibility(View.GONE);

            holder.nameText.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
            holder.priceText.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
        }

        //jika produk di klik maka ada ajang 2
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener==null){
                    return;
                }
                // pos was captured at bind and indexes filteredItems as it stands at tap time;
                // notifyDataSetChanged after a filter rebinds rows, which keeps the two in step.
                clickListener.onItemClick(view, filteredItems.get(pos), pos);
            }

        });
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(longClickListener==null){
                    // With no listener, returning true still consumes the long press, so no tap
                    // follows it.
                    return true;
                }
                longClickListener.onItemLongClick(view, filteredItems.get(pos), pos);
                // Returning false leaves the long press unconsumed, so the view also runs its tap
                // listener when the finger lifts and both callbacks fire.
                return false;
            }
        });

    }

    @Override
    public InventoryAdapter2.InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null, since toString is called on it directly.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // An empty query restores the full list by pointing filteredItems back at
                    // items.
                    filteredItems = items;
                } else {
                    List<InventoryDetail> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on the product name using the default
                    // locale: query "kop" keeps "Kopi Susu" but drops "Teh".
                    for (InventoryDetail row : items) {
                        // name match condition. this might differ depending on your requirement
                        if (row.produk.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filteredItems = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList; on an empty query results.values is the caller's
                // items list itself.
                filteredItems = (ArrayList<InventoryDetail>) results.values;
                notifyDataSetChanged();
            }
        };
    }


}
