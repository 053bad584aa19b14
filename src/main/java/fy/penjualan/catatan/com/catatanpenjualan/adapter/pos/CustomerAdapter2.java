/*
 * Shows a list of Pegawai records as name-and-phone rows in a RecyclerView and lets a text query
 * narrow the list. The constructor keeps the full list in items and points items_filter at that
 * same list. getItemCount, binding and the click handlers all read items_filter, while the filter
 * scans items and swaps in the matching rows. onCreateViewHolder goes through createHolder, which
 * inflates a row, initializes Mobile Ads and stores that row's ad views in adapter fields;
 * bindItem then hides the stored ad container and fills the holder. Taps and long presses go to
 * listeners set beforehand, if any.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Pegawai;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter2 extends RecyclerView.Adapter  implements Filterable {

    private List<Pegawai> items;
    /**
     * Ad views of the most recently inflated row. Each createHolder call overwrites both fields,
     * so they are shared by every holder rather than kept per row.
     */
    private AdView mAdView;
    private LinearLayout layout;
    private CustomerAdapter2.OnItemClickListener clickListener;
    private CustomerAdapter2.OnItemLongClickListener longClickListener;


    /**
     * The list actually displayed. It starts as the same object as items and is replaced by each
     * filter run, so positions handed to listeners index into this list, not into items.
     */
    private List<Pegawai> items_filter;

    private Context context;
    /**
     * Loaded once at construction from AppUtils.
     */
    private Users users;


    @Override
    public int getItemCount() {
        return items_filter.size();
    }


    public CustomerAdapter2(Context context, List<Pegawai> items) {
        this.items = items;
        this.items_filter = items;

        this.context = context;
        AppUtils appUtils = new AppUtils(context);
        users = appUtils.getUser();

    }


    /**
     * Called for each new holder. Mobile Ads is initialized on every call, not just the first.
     */
    public CustomerAdapter2.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_customer_pos, parent, false);

        MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");
        this.mAdView = (AdView)view.findViewById(R.id.adView);
        this.layout = (LinearLayout)view.findViewById(R.id.layAdds);
        return new CustomerAdapter2.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CustomerAdapter2.ViewHolder) holder, position);
    }

    public void setOnItemClickListener(CustomerAdapter2.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(CustomerAdapter2.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }


    /**
     * position must be below items_filter.size(), which getItemCount ensures during a normal bind.
     * The size check only skips the text updates when the list is empty.
     */
    public void bindItem(CustomerAdapter2.ViewHolder holder, final int position) {

        // Hides only the ad container of the newest created row.
        this.layout.setVisibility(View.GONE);
        if(items_filter.size()>0){
            holder.nameText.setText(items_filter.get(position).nama);
            holder.phoneText.setText(items_filter.get(position).hp);
        }

        // The handler captures the position at bind time but reads items_filter when the tap
        // happens, so it takes whatever list is current at that moment.
        View.OnClickListener listener= new View.OnClickListener() {
            public void onClick(View v) {
                if (CustomerAdapter2.this.clickListener == null) return;
                CustomerAdapter2.this.clickListener.onItemClick(v, items_filter.get(position), position);
            }

        };
        holder.parentLayout.setOnClickListener(listener);
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-click event is always consumed, so the click does not also fire.
                if (CustomerAdapter2.this.longClickListener == null) return true;
                CustomerAdapter2.this.longClickListener.onItemLongClick(v, CustomerAdapter2.this.items_filter.get(position), position);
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
                // The constraint must be non-null because toString is called on it. Matching is a
                // case-insensitive substring test on nama; for example, "and" matches both "Andi"
                // and "Sandra".
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // Both branches assign items_filter here during filtering, and the same list
                    // is then handed to publishResults.
                    CustomerAdapter2.this.items_filter = CustomerAdapter2.this.items;
                } else {
                    List<Pegawai> filteredList = new ArrayList<>();
                    for (Pegawai row : CustomerAdapter2.this.items) {
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    CustomerAdapter2.this.items_filter = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = CustomerAdapter2.this.items_filter;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires the published list to be an ArrayList. For an empty query,
                // that is the list given to the constructor.
                CustomerAdapter2.this.items_filter = (ArrayList) filterResults.values;
                CustomerAdapter2.this.notifyDataSetChanged();
            }
        };
    }


    public interface OnItemClickListener {
        void onItemClick(View view, Pegawai model, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Pegawai model, int position);
    }





    /**
     * Holds the name and phone text views and the clickable parent layout that receives both
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        public TextView nameText;
        public TextView phoneText;

        public ViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tNama);
            this.phoneText =  view.findViewById(R.id.hp);
            this.parentLayout = view.findViewById(R.id.layParent);
        }
    }
}
