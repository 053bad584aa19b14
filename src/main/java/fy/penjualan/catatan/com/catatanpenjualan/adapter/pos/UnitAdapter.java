/*
 * Shows Unit entries in a RecyclerView as name-only rows and filters them by name. items holds the
 * full list and items_filter the displayed one, starting as the same object. The filter computes
 * matches on a worker thread, and publishResults swaps them in and notifies the view. createHolder
 * inflates the discount row layout, initializes Mobile Ads and stores the row's ad views in shared
 * fields that bindItem hides. Taps and long presses are forwarded to listeners set through the
 * setters.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Unit;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter  implements Filterable {

    private List<Unit> items;
    private AdView mAdView;
    /**
     * Ad container of the most recently inflated row; each createHolder call replaces it.
     */
    private LinearLayout layout;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;


    /**
     * The displayed list, read by getItemCount, bindItem and both handlers.
     */
    private List<Unit> items_filter;

    private Context context;
    private Users users;


    @Override
    public int getItemCount() {
        return items_filter.size();
    }


    public UnitAdapter(Context context, List<Unit> items) {
        this.items = items;
        this.items_filter = items;

        this.context = context;
        AppUtils appUtils = new AppUtils(context);
        users = appUtils.getUser();

    }


    /**
     * Uses the same row layout as the tax list; bindItem hides that layout's second text view.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_discount_pos, parent, false);

        MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");
        this.mAdView = (AdView)view.findViewById(R.id.adView);
        this.layout = (LinearLayout)view.findViewById(R.id.layAdds);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UnitAdapter.ViewHolder) holder, position);
    }

    public void setOnItemClickListener(UnitAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(UnitAdapter.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }


    /**
     * position must be below items_filter.size(). The size check only skips setting the name when
     * the list is empty.
     */
    public void bindItem(UnitAdapter.ViewHolder holder, final int position) {

        // Hides the newest row's ad container only.
        this.layout.setVisibility(View.GONE);
        // Hidden on every bind so that only the name shows, including on recycled holders.
        holder.detailText.setVisibility(View.GONE);
        if(items_filter.size()>0){
            holder.nameText.setText(items_filter.get(position).nama);
        }

        // The handler captures the bind-time position and reads items_filter when tapped. A tap
        // does nothing without a click listener.
        View.OnClickListener listener= new View.OnClickListener() {
            public void onClick(View v) {
                if (UnitAdapter.this.clickListener == null) return;
                UnitAdapter.this.clickListener.onItemClick(v, items_filter.get(position), position);
            }

        };
        holder.parentLayout.setOnClickListener(listener);
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed, so no click follows.
                if (UnitAdapter.this.longClickListener == null) return true;
                UnitAdapter.this.longClickListener.onItemLongClick(v, UnitAdapter.this.items_filter.get(position), position);
                return true;
            }
        });
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must be non-null. Matching is a case-insensitive substring test
                // on nama; for example, "kg" matches "Kg" and "Ons/kg".
                String charString = constraint.toString();
                List<Unit> result;
                if (charString.isEmpty()) {
                    // An empty query yields the full items list itself, not a copy.
                    result = UnitAdapter.this.items;
                } else {
                    List<Unit> filteredList = new ArrayList<>();
                    for (Unit row : UnitAdapter.this.items) {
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
                // The cast needs an ArrayList, so for an empty query the constructor's list must
                // be one.
                UnitAdapter.this.items_filter = (ArrayList) filterResults.values;
                UnitAdapter.this.notifyDataSetChanged();
            }
        };
    }


    public interface OnItemClickListener {
        void onItemClick(View view, Unit model, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Unit model, int position);
    }





    /**
     * tNama holds the unit name; tHj is kept in detailText only so that bindItem can hide it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        public TextView nameText;
        public TextView detailText;



        public ViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tNama);
            this.detailText =  view.findViewById(R.id.tHj);
            this.parentLayout = view.findViewById(R.id.layParent);
        }
    }
}
