/*
 * Shows Tax entries in a RecyclerView as name-and-percentage rows and filters them by name. items
 * is the full list and items_filter the displayed one, initially the same object. The filter
 * computes matches on a worker thread, and publishResults installs them and notifies the view.
 * createHolder inflates the discount row layout, initializes Mobile Ads and stores that row's ad
 * views in shared fields that bindItem hides. Taps and long presses are forwarded to listeners set
 * beforehand.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Tax;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TaxAdapter extends RecyclerView.Adapter  implements Filterable {

    private List<Tax> items;
    /**
     * Views of the latest inflated row only; each createHolder call overwrites them.
     */
    private AdView mAdView;
    private LinearLayout layout;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;


    /**
     * The displayed list, read by getItemCount, bindItem and the click handlers.
     */
    private List<Tax> items_filter;

    private Context context;
    private Users users;


    @Override
    public int getItemCount() {
        return items_filter.size();
    }


    public TaxAdapter(Context context, List<Tax> items) {
        this.items = items;
        this.items_filter = items;

        this.context = context;
        AppUtils appUtils = new AppUtils(context);
        users = appUtils.getUser();

    }


    /**
     * Reuses item_rv_discount_pos, whose tHj view receives the percentage. Mobile Ads is
     * initialized on every call.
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
        bindItem((TaxAdapter.ViewHolder) holder, position);
    }

    public void setOnItemClickListener(TaxAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(TaxAdapter.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }


    /**
     * position must be below items_filter.size(). The size check only skips the text when the list
     * is empty.
     */
    public void bindItem(TaxAdapter.ViewHolder holder, final int position) {

        // Hides the latest created row's ad container.
        this.layout.setVisibility(View.GONE);
        if(items_filter.size()>0){
            holder.nameText.setText(items_filter.get(position).nama);
            // jumlah is followed by a percent sign; for example, 10 becomes "10%".
            holder.valueText.setText( items_filter.get(position).jumlah + "%");
        }

        // The handler captures the bind-time position and looks up items_filter when the tap
        // happens. With no click listener set, the tap is ignored.
        View.OnClickListener listener= new View.OnClickListener() {
            public void onClick(View v) {
                if (TaxAdapter.this.clickListener == null) return;
                TaxAdapter.this.clickListener.onItemClick(v, items_filter.get(position), position);
            }

        };
        holder.parentLayout.setOnClickListener(listener);
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The event is always consumed, so no click follows a long press.
                if (TaxAdapter.this.longClickListener == null) return true;
                TaxAdapter.this.longClickListener.onItemLongClick(v, TaxAdapter.this.items_filter.get(position), position);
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
                // on nama, and an empty query returns the full items list itself.
                String charString = constraint.toString();
                List<Tax> result;
                if (charString.isEmpty()) {
                    result = TaxAdapter.this.items;
                } else {
                    List<Tax> filteredList = new ArrayList<>();
                    for (Tax row : TaxAdapter.this.items) {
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
                // Requires an ArrayList result, so for an empty query the list given to the
                // constructor must be an ArrayList.
                TaxAdapter.this.items_filter = (ArrayList) filterResults.values;
                TaxAdapter.this.notifyDataSetChanged();
            }
        };
    }


    public interface OnItemClickListener {
        void onItemClick(View view, Tax model, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Tax model, int position);
    }





    /**
     * Maps tNama to the name and tHj to the percentage; parentLayout receives both listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        public TextView nameText;
        public TextView valueText;



        public ViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tNama);
            this.valueText =  view.findViewById(R.id.tHj);
            this.parentLayout = view.findViewById(R.id.layParent);
        }
    }
}
