/*
 * Shows suppliers by name and phone in a RecyclerView and filters them by name. items is the full
 * list from the constructor, and filteredItems starts as that same object and drives the item
 * count, the bound text and the tap callbacks. Rows use the customer row layout. bindItem fills
 * them and wires tap and long-press callbacks, and the filter hands back matches that
 * publishResults installs before rebinding.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Supplier;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Only publishResults reassigns filteredItems; items stays the list the caller passed in.
     */
    private List<Supplier> items, filteredItems;
    private SupplierClickListener clickListener;
    private SupplierLongClickListener longClickListener;
    private Users currentUser;
    private Context context;

    //ads
    private AdView adView;
    /**
     * Set by each inflateViewHolder call to that row's ad container; bindItem needs one inflate to
     * have happened first.
     */
    private LinearLayout adsLayout;

    //Adapter pertama kali di panggil
    public SupplierAdapter (Context context, List<Supplier> items){
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        currentUser = new AppUtils(context).getUser();
    }

    //Proses Baru Dengan LayOut Baru
    public class SupplierViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, phoneText;
        private LinearLayout parentLayout;
        public SupplierViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tNama);
            phoneText = (TextView) v.findViewById(R.id.hp);
            parentLayout = (LinearLayout) v.findViewById(R.id.layParent);
        }

    }


    //BUat yand dipanggil class lain
    public interface SupplierClickListener {
        /**
         * pos is the row's index in filteredItems when it was bound.
         */
        void onItemClick(View v, Supplier obj, int pos);
    }

    //BUat yand dipanggil class lain
    public interface SupplierLongClickListener {
        void onItemLongClick(View v, Supplier obj, int pos);
    }


    /**
     * Matches the filtered list, so a search shrinks the row count.
     */
    @Override
    public int getItemCount() { return filteredItems.size(); }

    public SupplierViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Suppliers share the customer row layout, so the tNama, hp and layParent ids the holder
        // looks up come from that layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_customer_pos, parent, false);

        //ads
        MobileAds.initialize(parent.getContext(),"YOUR_ADMOB_APP_ID");
        adView = (AdView) v.findViewById(R.id.adView);
        adsLayout = (LinearLayout) v.findViewById(R.id.layAdds);

        return new SupplierViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns SupplierViewHolder.
        bindItem((SupplierViewHolder) holder, position);
    }
    /**
     * Replaces any earlier listener; with null, taps do nothing.
     */
    public void setClickListener(SupplierClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setLongClickListener(SupplierLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindItem(SupplierViewHolder holder, final int pos) {

        //Adds linear disembunyikan
        adsLayout.setVisibility(View.GONE);

        //bind data
        if(filteredItems.size()>0){
            // Both texts are set on every bind, so a recycled view never keeps an earlier
            // supplier's name or phone.
            holder.nameText.setText(filteredItems.get(pos).nama);
            holder.phoneText.setText(filteredItems.get(pos).hp);
        }

        //jika produk di klik maka ada ajang 2
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener==null){
                    return;
                }
                // pos was fixed at bind time and is looked up in the current filteredItems; the
                // rebind after each filter keeps it aligned.
                clickListener.onItemClick(view, filteredItems.get(pos),  pos);
            }

        });
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(longClickListener==null){
                    // Even with no listener the press is consumed, so it never turns into a tap.
                    return true;
                }
                longClickListener.onItemLongClick(view, filteredItems.get(pos),  pos);
                // After the listener runs, true consumes the event so no click follows.
                return true;
            }
        });

    }

    @Override
    public SupplierAdapter.SupplierViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null because toString is called on it.
                String charString = constraint.toString();
                List<Supplier> resultList;
                if (charString.isEmpty()) {
                    // An empty query yields the full list object itself, not a copy.
                    resultList = items;
                } else {
                    List<Supplier> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on nama: "air" keeps "Sumber Air" but drops
                    // "Beras Putih".
                    for (Supplier row : items) {
                        // name match condition. this might differ depending on your requirement
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                // Only the list goes back; filteredItems is untouched until publishResults runs.
                filterResults.values = resultList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast requires an ArrayList; for an empty query that is the caller's items
                // list.
                filteredItems = (ArrayList<Supplier>) results.values;
                // Every row is rebound because filtered positions may all have moved.
                notifyDataSetChanged();
            }
        };
    }


}
