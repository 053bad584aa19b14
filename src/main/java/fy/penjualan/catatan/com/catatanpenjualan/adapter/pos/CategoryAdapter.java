/*
 * Shows categories by name in a RecyclerView, ruled with divider lines, and filters them by name.
 * items is the full list from the constructor; filteredItems starts as that same object and is
 * what counting, binding and the tap callbacks read. bindItem shows the top divider on every row
 * but the first and the bottom divider only on the last, so lines fall between rows and close the
 * list. The filter builds its matches in a local list, and only publishResults assigns
 * filteredItems before rebinding.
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

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Category;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements Filterable {
    private List<Category> items, filteredItems;
    private CategoryClickListener clickListener;
    private CategoryLongClickListener longClickListener;
    private Users currentUser;
    private Context context;

    //Adapter pertama kali di panggil
    public CategoryAdapter (Context context, List<Category> items){
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        currentUser = new AppUtils(context).getUser();
    }

    //Proses Baru Dengan LayOut Baru
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        private LinearLayout parentLayout;
        private View lastDividerView, dividerView;
        public CategoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tNama);
            parentLayout = (LinearLayout) v.findViewById(R.id.layParent);
            lastDividerView = (View) v.findViewById(R.id.deviderLast);
            dividerView = (View) v.findViewById(R.id.devider);
        }

    }


    //BUat yand dipanggil class lain
    public interface CategoryClickListener {
        void onItemClick(View v, Category obj, int pos);
    }

    //BUat yand dipanggil class lain
    public interface CategoryLongClickListener {
        void onItemLongClick(View v, Category obj, int pos);
    }


    @Override
    public int getItemCount() { return filteredItems.size(); }

    /**
     * Category rows carry no ad views, so inflating is a single layout call.
     */
    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_category_pos, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }
    public void setClickListener(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setLongClickListener(CategoryLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindItem(CategoryViewHolder holder, final int pos) {

        //bind data
        if(filteredItems.size()>0){
            // Rows are only filled when the list has entries; the listeners below are set
            // regardless.
            holder.nameText.setText(filteredItems.get(pos).nama);

            // With three rows, positions 0 and 1 hide lastDividerView and position 2 shows it;
            // both branches set visibility because a recycled view may carry the other state.
            if (pos == (filteredItems.size() - 1)){
                holder.lastDividerView.setVisibility(View.VISIBLE);
            }else {
                holder.lastDividerView.setVisibility(View.GONE);
            }
            // Shown first and hidden again for position 0, so a view recycled from the top row
            // regains its divider at any other position.
            holder.dividerView.setVisibility(View.VISIBLE);
            if (pos == 0){
                holder.dividerView.setVisibility(View.GONE);
            }
        }

        //jika produk di klik maka ada ajang 2
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener==null){
                    return;
                }
                // pos is looked up in the current filteredItems; a filter's notifyDataSetChanged
                // rebinds rows so the captured pos stays aligned and the last-row divider moves to
                // the new end.
                clickListener.onItemClick(view, filteredItems.get(pos),  pos);
            }

        });
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(longClickListener==null){
                    // With no listener the press is still consumed, so no tap follows.
                    return true;
                }
                longClickListener.onItemLongClick(view, filteredItems.get(pos),  pos);
                // Also consumed after the callback, so a long press never also fires a tap.
                return true;
            }
        });

    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null because toString is called on it.
                String charString = constraint.toString();
                List<Category> result;
                if (charString.isEmpty()) {
                    // An empty query returns the full items list object itself.
                    result = items;
                } else {
                    List<Category> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on nama: "min" keeps "Minuman" but drops
                    // "Makanan".
                    for (Category row : items) {
                        // name match condition. this might differ depending on your requirement
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                // filteredItems is not touched here; publishResults installs this list.
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList; on an empty query this is the caller's items
                // list.
                filteredItems = (ArrayList<Category>) results.values;
                // Rebinding every row also updates which row shows the last divider.
                notifyDataSetChanged();
            }
        };
    }


}
