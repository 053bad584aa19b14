/*
 * Lists BelumLunasByName entries as rows of name and amount, and lets the list be searched by
 * name. items keeps the complete list, while filteredItems is what the rows and click handlers
 * read. getFilter replaces filteredItems with the entries that match a query and then refreshes
 * the list. getItemCount stores the row count in itemCount, capped at three in "init" mode, and
 * bindViewHolder uses that value to mark the last row. Each click passes the tapped entry along
 * with the groupId given to the constructor.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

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
import fy.penjualan.catatan.com.catatanpenjualan.model.BelumLunasByName;

import java.util.ArrayList;
import java.util.List;

public class BelumLunasAdapter extends RecyclerView.Adapter implements Filterable {
    private List<BelumLunasByName> items;
    private Context context;
    private String mode;
    private OnItemClickListener listener;
    private Integer groupId;
    private Integer itemCount;
    /**
     * Starts as the same list object as items. After filtering it holds the matching entries, or
     * items again if the query is empty.
     */
    private List<BelumLunasByName> filteredItems;

    public interface OnItemClickListener {
        void onItemClick(BelumLunasByName item, Integer groupId);
    }

    public BelumLunasAdapter(Context context, List<BelumLunasByName> items, String mode, OnItemClickListener listener, Integer groupId) {
        this.items = items;
        filteredItems = items;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.groupId = groupId;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list rather than items, so a search shrinks the visible list. In
        // "init" mode, 10 matches give 3 rows and 2 matches give 2.
        itemCount = 0;
        if (itemCount != null) {
            itemCount = filteredItems.size();
            // in "init" mode only the first three entries are shown
            if (mode.contains("init")) {
                itemCount = filteredItems.size();
                if (itemCount > 3) {
                    itemCount = 3;
                }
            }
        }
        return itemCount;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView amountText;
        public View lastDividerView;
        public View dividerView;
        public LinearLayout detailLayout;
        public LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tNama);
            amountText = itemView.findViewById(R.id.tJumlah);
            lastDividerView = itemView.findViewById(R.id.deviderLast);
            dividerView = itemView.findViewById(R.id.devider);
            detailLayout = itemView.findViewById(R.id.layDetail);
            parentLayout = itemView.findViewById(R.id.layParent);

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition indexes filteredItems, so the entry reported is the one
                    // shown under the current filter.
                    listener.onItemClick(filteredItems.get(getAdapterPosition()), groupId);
                }
            });

            // The detail area reports the same entry as the whole row.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(filteredItems.get(getAdapterPosition()), groupId);
                }
            });
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout and view ids as the group rows in AnalisisAdapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_group_by_name, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only returns this ViewHolder type.
        bindViewHolder((ViewHolder) holder, i);
    }

    public void bindViewHolder(ViewHolder holder, int i) {
        // The row is filled only while the filtered list has entries.
        if (filteredItems.size() > 0 && filteredItems.size() >= i) {
            holder.nameText.setText(filteredItems.get(i).getNama());
            holder.amountText.setText(filteredItems.get(i).getJumlah());

            // itemCount comes from the latest getItemCount call. With 3 rows, only position 2
            // shows the closing divider.
            if (i == itemCount - 1) {
                holder.lastDividerView.setVisibility(View.VISIBLE);
            } else {
                holder.lastDividerView.setVisibility(View.GONE);
            }

            holder.dividerView.setVisibility(View.VISIBLE);

            // matches compares the whole string, so only a mode of exactly "detail" hides the
            // first row's divider.
            if (mode.matches("detail") && i == 0) {
                holder.dividerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        holder = createItemViewHolder(viewGroup, i);
        return holder;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a worker thread, so this step only builds a
                // result list. It leaves filteredItems alone until publishResults.
                String filteredString = charSequence.toString();
                List<BelumLunasByName> result;
                // An empty query returns the full items list object itself, not a copy of it.
                if (filteredString.isEmpty()) {
                    result = items;
                } else {
                    List<BelumLunasByName> itemsFiltered = new ArrayList<>();
                    for (BelumLunasByName item : items) {
                        // Matching ignores case and looks for the query anywhere in the name. For
                        // example, the query "an" keeps "bank" and "kantor".
                        if (item.getNama().toLowerCase().contains(filteredString.toLowerCase())) {
                            itemsFiltered.add(item);
                        }
                    }
                    result = itemsFiltered;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread. There the new list replaces
                // filteredItems, and notifyDataSetChanged redraws every row from it.
                filteredItems = (ArrayList<BelumLunasByName>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
