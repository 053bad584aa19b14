/*
 * Shows a searchable list of cash-flow categories; each row gives the category name and its type,
 * coloured by type. The full list from the constructor is kept as the search source, while a
 * second reference holds what is displayed. getFilter builds a name-matched subset without
 * touching the displayed list, which changes only when the results are published. Taps and long
 * presses go to optional listeners set through the two setters. Each handler reads the category
 * from the displayed list when the tap happens.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.CategoryCashFlow;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Search source for the filter; it is the same list object the caller passed to the
     * constructor.
     */
    private List<CategoryCashFlow> allCategories;
    /**
     * Displayed list; it is replaced only in publishResults, so binding and clicks see the list
     * the adapter last notified about.
     */
    private List<CategoryCashFlow> categories;
    private CategoryClickListener clickListener;
    private CategoryLongClickListener longClickListener;
    private Users user;
    private Context context;

    public CategoryAdapter(Context context, List<CategoryCashFlow> categories) {
        this.allCategories = categories;
        this.categories = categories;
        this.context = context;
        this.user = new AppUtils(context).getUser();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_category_cashflow, parent, false);
        CategoryViewHolder vh = new CategoryViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder catViewHolder = (CategoryViewHolder) holder;
        bindCategoryViewHolder(catViewHolder, position);
    }

    public void setOnItemClickListener(CategoryClickListener catClickListener) {
        this.clickListener = catClickListener;
    }

    public void setOnItemLongClickListener(CategoryLongClickListener catLongClickListener) {
        this.longClickListener = catLongClickListener;
    }

    /**
     * Fills the row from the category at position and attaches handlers. With an empty list the
     * view setup is skipped, but the handlers are still set.
     */
    public void bindCategoryViewHolder(CategoryViewHolder holder, final int position) {
        if (categories.size() > 0) {
            holder.nameView.setText(categories.get(position).nama);
            holder.typeView.setText(categories.get(position).type);
            // Bottom divider only on the last row; with 4 categories, only position 3 shows it.
            if (position == categories.size()-1) {
                holder.dividerLast.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLast.setVisibility(View.GONE);
            }
            // Reset on every bind so a recycled holder that was at position 0 gets its top divider
            // back.
            holder.divider.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }
            // Starts from the primary colour so a recycled row that last showed "Pengeluaran" does
            // not keep the accent colour.
            holder.typeView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // Only a type string exactly equal to "Pengeluaran" gets the accent colour, because
            // matches tests the whole string.
            if (categories.get(position).type.matches("Pengeluaran")) {
                holder.typeView.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            // Every bound row hides the delete icon; its click handler below makes the same call
            // as a row tap.
            holder.deleteImage.setVisibility(View.GONE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                clickListener.onItemClick(v, categories.get(position), position);
            }
        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is reported as consumed whether or not a listener is set.
                if (longClickListener == null)
                    return true;

                longClickListener.onItemLongClick(v, categories.get(position), position);
                return true;
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                // Same callback as the row tap; the listener gets no flag to tell the icon and the
                // row apart.
                clickListener.onItemClick(v, categories.get(position), position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        vh = createCategoryViewHolder(parent, viewType);
        return vh;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView typeView;
        private LinearLayout parentLayout;
        private View dividerLast;
        private View divider;
        private ImageView deleteImage;

        public CategoryViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.tNama);
            typeView = v.findViewById(R.id.tType);
            parentLayout = v.findViewById(R.id.layParent);
            dividerLast = v.findViewById(R.id.deviderLast);
            divider = v.findViewById(R.id.devider);
            deleteImage = v.findViewById(R.id.imgDelete);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on nama; an empty query returns allCategories
                // itself rather than a copy.
                String query = constraint.toString();
                List<CategoryCashFlow> result;
                if (query.isEmpty()) {
                    result = allCategories;
                } else {
                    List<CategoryCashFlow> filteredList = new ArrayList<>();
                    for (CategoryCashFlow prd : allCategories) {
                        if (prd.nama.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(prd);
                        }
                    }
                    result = filteredList;
                }

                // The result stays in a local and is not written to categories, so the displayed
                // list is untouched until publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Swaps in the filtered list and redraws all rows, since positions may all have
                // shifted.
                categories = (ArrayList<CategoryCashFlow>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CategoryClickListener {
        /**
         * prod is the category at the tapped position of the currently displayed list.
         */
        void onItemClick(View v, CategoryCashFlow prod, int position);
    }
    
    public interface CategoryLongClickListener {
        void onItemLongClick(View v, CategoryCashFlow prod, int position);
    }
}
