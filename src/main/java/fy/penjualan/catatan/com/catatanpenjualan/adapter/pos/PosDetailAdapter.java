/*
 * Lists the lines of a point-of-sale record (POSDetail) in a RecyclerView, showing each line's
 * name, unit price times quantity and line total, with a text filter on name. items holds the full
 * list and items_filter the displayed one; both start as the same object, and the filter swaps in
 * the case-insensitive name matches before notifying the view. createHolder inflates the list or
 * grid row depending on gridMode, initializes Mobile Ads and records the row's ad views in adapter
 * fields that bindItem later hides. bindItem picks the row format from produkId, giving six fixed
 * ids a different text layout.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POSDetail;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PosDetailAdapter extends RecyclerView.Adapter  implements Filterable{
private AdView mAdView;
    private LinearLayout layout;

    private List<POSDetail> items;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;


    private List<POSDetail> items_filter;

    private Context context;
    private Users users;
    /**
     * Selects the grid row layout in createHolder when true.
     */
    private boolean gridMode;

    @Override
    public int getItemCount() {
        return items_filter.size();
    }


    /**
     * Keeps the list by reference, so items and items_filter are the same object until a non-empty
     * filter runs.
     */
    public PosDetailAdapter(Context context, List<POSDetail> items) {
        this.gridMode = gridMode;
        this.items = items;
        this.items_filter = items;
        this.context = context;
        AppUtils appUtils = new AppUtils(context);
        users = appUtils.getUser();
    }




    /**
     * The list layout is always inflated first and is replaced by the grid layout when gridMode is
     * set. Every call also initializes Mobile Ads and overwrites the shared ad-view fields.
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



    /**
     * Every text and color is set on each bind because holders are recycled. Without these resets,
     * a row would keep the black color or the empty name left behind by an earlier reserved-id
     * row.
     */
    public void bindItem(ViewHolder holder, final int position) {

        // This hides the ad container of the most recently created row, not necessarily the row
        // being bound.
        this.layout.setVisibility(View.GONE);

        // priceText is always blank in this adapter; the unit price appears inside stockText
        // instead.
        holder.priceText.setText("");
        if(items_filter.size()>0){
            holder.nameText.setText(items_filter.get(position).nama);
            // Default format: for example, harga "15000" and qty "2" give "Rp " plus
            // formatNumber("15000") plus " x 2".
            holder.stockText.setText("Rp " + new AppUtils(context).formatNumber(String.valueOf(items_filter.get(position).harga))  + " x " + items_filter.get(position).qty);
            holder.stockText.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
            // Rows with these reserved ids show their name in the second line instead of price and quantity
            if(items_filter.get(position).produkId.matches("999997")
                    || items_filter.get(position).produkId.matches("999996")
                    || items_filter.get(position).produkId.matches("999995")
                    || items_filter.get(position).produkId.matches("999994")){
                holder.nameText.setText("");
                holder.stockText.setText(items_filter.get(position).nama);
                holder.stockText.setTextColor(context.getResources().getColor(R.color.black));
            }
            // harga and qty are parsed as doubles, so both must be numeric strings or parseDouble
            // throws. With 15000 and 2, String.valueOf gives "30000.0" to format. Rows with ids
            // 999994 to 999997 keep this total, while 999998 and 999999 overwrite it below.
            holder.categoryText.setText("Rp " + new AppUtils(context).formatNumber(String.valueOf(Double.parseDouble(items_filter.get(position).harga) * Double.parseDouble(items_filter.get(position).qty))));

            // Percentage rows: the quantity holds the percentage
            if(items_filter.get(position).produkId.matches("999998")){
                holder.nameText.setText("");
                holder.stockText.setText(items_filter.get(position).nama);
                holder.stockText.setTextColor(context.getResources().getColor(R.color.black));

                // Only harga is formatted and qty is appended as is. For example, harga "5000" and
                // qty "10" give "Rp " plus formatNumber("5000.0") plus " (10%)".
                holder.categoryText.setText("Rp " + new AppUtils(context).formatNumber(String.valueOf(Double.parseDouble(items_filter.get(position).harga)))  + " (" + items_filter.get(position).qty + "%)" );
            }

            // Like the checks above, matches tests the whole id against a digits-only pattern, so
            // it acts as an exact comparison. produkId must be non-null.
            if(items_filter.get(position).produkId.matches("999999")){
                holder.nameText.setText("");
                holder.stockText.setText(items_filter.get(position).nama);
                holder.stockText.setTextColor(context.getResources().getColor(R.color.black));

                // Same text as the 999998 row but with a leading minus, for example "- Rp " plus
                // formatNumber("5000.0") plus " (10%)".
                holder.categoryText.setText("- Rp " + new AppUtils(context).formatNumber(String.valueOf(Double.parseDouble(items_filter.get(position).harga)))  + " (" + items_filter.get(position).qty + "%)" );
            }


        }

        // Both handlers capture the bind-time position and read items_filter when fired. A tap
        // does nothing while clickListener is null.
        View.OnClickListener listener= new View.OnClickListener() {
            public void onClick(View v) {
                if (PosDetailAdapter.this.clickListener == null) return;
                PosDetailAdapter.this.clickListener.onItemClick(v, items_filter.get(position), position);
            }

        };
        holder.parentLayout.setOnClickListener(listener);
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PosDetailAdapter.this.longClickListener == null) return true;
                PosDetailAdapter.this.longClickListener.onItemLongClick(v, (POSDetail)PosDetailAdapter.this.items_filter.get(position), position);
                // Returning false leaves the long press unconsumed, so the view's click listener
                // can also run after it. When no long-click listener is set, the handler returns
                // true instead.
                return false;
            }
        });
    }




    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must be non-null. Matching is a case-insensitive substring test
                // on nama, and items_filter is assigned here as well as in publishResults.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    PosDetailAdapter.this.items_filter = PosDetailAdapter.this.items;
                } else {
                    List<POSDetail> filteredList = new ArrayList<>();
                    for (POSDetail row : PosDetailAdapter.this.items) {
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    PosDetailAdapter.this.items_filter = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = PosDetailAdapter.this.items_filter;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Requires the published list to be an ArrayList. For an empty query, that is the
                // constructor's list.
                PosDetailAdapter.this.items_filter = (ArrayList) filterResults.values;
                PosDetailAdapter.this.notifyDataSetChanged();
            }
        };
    }


    public interface OnItemClickListener {
        void onItemClick(View view, POSDetail model, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, POSDetail model, int position);
    }


    /**
     * tHj, stok and tKategori back priceText, stockText and categoryText.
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
