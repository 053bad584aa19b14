/*
 * Displays Discount records as RecyclerView rows and narrows them with a case-insensitive search
 * on nama. Each row shows the discount's nama and its jumlah with a percent sign. Two list fields
 * drive it: items holds everything and filteredItems holds what is shown. Both start as the
 * constructor's list, and only the Filter's publishResults replaces filteredItems. Item count,
 * binding and the tap and long-press callbacks all read filteredItems, so positions passed to
 * listeners are positions in the currently shown list.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Discount;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter implements Filterable {

    private LinearLayout adLayout;
    private AdView adView;

    private Context context;
    private List<Discount> items;
    /**
     * Backs getItemCount and binding; it refers to the same list object as items until a filter
     * result is published.
     */
    private List<Discount> filteredItems;

    private DiscountAdapter.OnItemClickListener itemClickListener;
    private DiscountAdapter.OnItemLongClickListener itemLongClickListener;
    private Users user;

    public DiscountAdapter(Context context, List<Discount> items) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        user = new AppUtils(context).getUser();

    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * Called from onCreateViewHolder for every new row. Besides inflating the row, it stores the
     * row's ad view and ad container in adapter fields, so those fields refer to the most recently
     * created row.
     */
    public DiscountAdapter.DiscountViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_discount_pos, parent, false);

        // Runs the Mobile Ads SDK initialization with the app identifier on each row creation, not
        // once per adapter.
        MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) itemView.findViewById(R.id.adView);
        adLayout= itemView.findViewById(R.id.layAdds);


        return new DiscountAdapter.DiscountViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DiscountAdapter.DiscountViewHolder) holder, position);
    }

    public void setItemClickListener(DiscountAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(DiscountAdapter.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void bindItem(DiscountAdapter.DiscountViewHolder holder, final int position) {
        // Hides the container held in adLayout, which is the one found in the row inflated most
        // recently.
        adLayout.setVisibility(View.GONE);


        if (filteredItems.size() > 0) {

            holder.nameText.setText(filteredItems.get(position).nama);
            // jumlah is shown as a percentage; for example, a jumlah of 15 becomes "15%".
            holder.priceText.setText(filteredItems.get(position).jumlah+"%");

        }
        // The listener captures the bind-time position and looks the item up in filteredItems when
        // tapped, so it reports whichever Discount sits at that index in the list shown at tap
        // time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null) return;
                itemClickListener.onItemClick(v, filteredItems.get(position), position);
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The event is reported as consumed, so no normal click follows.
                if (itemLongClickListener == null) return true;

                itemLongClickListener.onItemLongClick(v, filteredItems.get(position), position);
                return true;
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
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both the name and the query are lowercased before the substring test, so the
                // query "Mem" keeps a discount named "member 10".
                final String query = constraint.toString();
                List<Discount> result;
                if (query.isEmpty()) {
                    // This runs on the filter's worker thread; filteredItems is only assigned in
                    // publishResults.
                    result = items;
                } else {
                    List<Discount> filtered = new ArrayList<>();
                    for (final Discount item : items) {
                        if (item.nama.toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(item);
                        }
                    }

                    result = filtered;
                }

                FilterResults results = new FilterResults();
                results.values = result;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast needs results.values to be an ArrayList. The filtered branch always
                // builds one, but an empty query returns items itself, so the constructor's list
                // must be an ArrayList for that case.
                filteredItems = (ArrayList<Discount>) results.values;
                // Filtering can drop any number of rows, so the whole list is rebound instead of
                // single changes being notified.
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Holds the name and amount views plus the parent layout that bindItem attaches both listeners
     * to.
     */
    public class DiscountViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView priceText;

        private LinearLayout itemLayout;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tNama);
            priceText = itemView.findViewById(R.id.tHj);

            itemLayout = itemView.findViewById(R.id.layParent);
        }
    }

    /**
     * Receives the tapped view, the Discount from the shown list and its position in that list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Discount obj, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Discount obj, int pos);
    }

}
