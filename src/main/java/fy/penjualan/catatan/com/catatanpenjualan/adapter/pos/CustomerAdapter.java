/*
 * Shows customers with name and phone in a RecyclerView and filters them by name. items keeps the
 * constructor's list, and filteredItems starts as the same object and is what counting, binding
 * and the tap callbacks use. inflateViewHolder inflates the customer row and records its ad views
 * in shared fields. bindItem fills the row and attaches tap and long-press callbacks, and the
 * filter passes its matches to publishResults, which installs them and rebinds.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Only publishResults reassigns filteredItems; items stays as passed in.
     */
    private List<Customer> items, filteredItems;
    private CustomerClickListener clickListener;
    private CustomerLongClickListener longClickListener;
    private Users currentUser;
    private Context context;

    //ads
    private AdView adView;
    /**
     * Overwritten by each inflate with that row's ad container; bindItem hides it, so an inflate
     * must come first.
     */
    private LinearLayout adsLayout;

    //Adapter pertama kali di panggil
    public CustomerAdapter (Context context, List<Customer> items){
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        currentUser = new AppUtils(context).getUser();
    }

    //Proses Baru Dengan LayOut Baru
    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, phoneText;
        private LinearLayout parentLayout;
        public CustomerViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tNama);
            phoneText = (TextView) v.findViewById(R.id.hp);
            parentLayout = (LinearLayout) v.findViewById(R.id.layParent);
        }

    }


    //BUat yand dipanggil class lain
    public interface CustomerClickListener {
        /**
         * pos is the index in filteredItems when the row was bound.
         */
        void onItemClick(View v, Customer obj, int pos);
    }

    //BUat yand dipanggil class lain
    public interface CustomerLongClickListener {
        void onItemLongClick(View v, Customer obj, int pos);
    }


    /**
     * Reports only filtered rows, so a search shrinks the count.
     */
    @Override
    public int getItemCount() { return filteredItems.size(); }

    public CustomerViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_customer_pos, parent, false);

        //ads
        MobileAds.initialize(parent.getContext(),"YOUR_ADMOB_APP_ID");
        // These are adapter fields, not holder members, so they refer to the row inflated last.
        adView = (AdView) v.findViewById(R.id.adView);
        adsLayout = (LinearLayout) v.findViewById(R.id.layAdds);

        return new CustomerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CustomerViewHolder.
        bindItem((CustomerViewHolder) holder, position);
    }
    /**
     * Replaces any earlier listener; with null, taps are ignored.
     */
    public void setClickListener(CustomerClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setLongClickListener(CustomerLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindItem(CustomerViewHolder holder, final int pos) {

        //Adds linear disembunyikan
        adsLayout.setVisibility(View.GONE);

        //bind data
        if(filteredItems.size()>0){
            // Name and phone are set on every bind, so recycled views never keep another
            // customer's text.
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
                // The captured pos is read against the current filteredItems; rebinding after each
                // filter keeps it aligned.
                clickListener.onItemClick(view, filteredItems.get(pos),  pos);
            }

        });
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(longClickListener==null){
                    // Even with no listener the press is consumed, so no tap follows.
                    return true;
                }
                longClickListener.onItemLongClick(view, filteredItems.get(pos),  pos);
                // True after the listener consumes the long press so no click follows.
                return true;
            }
        });

    }

    @Override
    public CustomerAdapter.CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null since toString is called on it.
                String charString = constraint.toString();
                List<Customer> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list object, not a copy.
                    result = items;
                } else {
                    List<Customer> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on nama: "ab" keeps "Abc" and "Xab" but
                    // drops "Acb".
                    for (Customer row : items) {
                        // name match condition. this might differ depending on your requirement
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                // filteredItems is unchanged until publishResults runs with this list.
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast requires an ArrayList; for an empty query that is the caller's items
                // list.
                filteredItems = (ArrayList<Customer>) results.values;
                // All rows are rebound since filtered positions may all have moved.
                notifyDataSetChanged();
            }
        };
    }


}
