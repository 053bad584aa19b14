/*
 * Displays debt and receivable records (HutangPiutang) in a list or grid layout chosen at
 * construction. Each row shows a #HP code, the nominal amount in Rupiah, a note and a reformatted
 * date. Searching narrows the rows by a case-insensitive substring of nama. items holds every
 * record and filteredItems the shown ones, starting as the same list. Item count, binding and the
 * tap and long-press callbacks all read filteredItems.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.HutangPiutang;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HutangAdapter extends RecyclerView.Adapter implements Filterable {

    private LinearLayout adLayout;
    private AdView adView;

    private Context context;
    private List<HutangPiutang> items;
    private List<HutangPiutang> filteredItems;

    private HutangAdapter.HutangClickListener itemClickListener;
    private HutangAdapter.HutangLongClickListener itemLongClickListener;

    private boolean isGrid;

    private Users user;

    /**
     * isGrid decides, for every row created later, whether the grid or the list row layout is
     * inflated.
     */
    public HutangAdapter(Context context, List<HutangPiutang> items, boolean isGrid) {
        this.isGrid = isGrid;
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        user = new AppUtils(context).getUser();
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public HutangAdapter.HutangViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_produk_pos, parent, false);

        // In grid mode, the list layout inflated just above is discarded and replaced by the grid
        // layout. The ad views are then looked up in whichever layout was kept.
        if (isGrid) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rv_produk_pos_grid, parent, false);
        }

        MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) itemView.findViewById(R.id.adView);
        adLayout= itemView.findViewById(R.id.layAdds);


        return new HutangViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HutangViewHolder) holder, position);
    }

    public void setItemClickListener(HutangAdapter.HutangClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(HutangAdapter.HutangLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }



    public void bindItem(HutangAdapter.HutangViewHolder holder, final int position) {
        // Hides the ad container stored by the latest inflateViewHolder call.
        adLayout.setVisibility(View.GONE);

        holder.priceText.setText("");



        if (filteredItems.size() > 0) {
            HutangPiutang item = filteredItems.get(position);

            // An empty note is shown as "-"; matches("") is true only for the empty string.
            holder.categoryText.setText(item.ket.matches("") ? "-" : item.ket);
            // The amount text is "Rp " followed by nominal as formatted by AppUtils.formatNumber.
            holder.priceText.setText("Rp " + new AppUtils(context).formatNumber(item.nominal));
            // id is zero-padded to five digits, so id "12" gives "#HP00012". A non-numeric id
            // makes parseInt throw NumberFormatException.
            holder.nameText.setText("#HP" + String.format("%05d", Integer.parseInt(item.id)));

            // Converts "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy HH:mm:ss" in the default locale.
            // The date cell is written only after a successful parse; on ParseException it keeps
            // whatever text it already had.
            String oldstring = item.date;
            SimpleDateFormat inptFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outptFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date date = null;
            String formatteddate = "";
            try {
                date = inptFormat.parse(oldstring);
                formatteddate = outptFormat.format(date);
                holder.stockText.setText(formatteddate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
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
                if (itemLongClickListener == null) return true;

                itemLongClickListener.onItemLongClick(v, filteredItems.get(position), position);
                // Returns false after notifying, leaving the long press unconsumed so a normal
                // click can follow. With no listener set, it returns true instead.
                return false;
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
                final String query = constraint.toString();
                if (query.isEmpty()) {
                    filteredItems = items;
                } else {
                    List<HutangPiutang> filtered = new ArrayList<>();
                    for (final HutangPiutang item : items) {
                        // The search matches nama, a field this row does not display.
                        if (item.nama.toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(item);
                        }
                    }

                    filteredItems = filtered;
                }

                FilterResults results = new FilterResults();
                results.values = filteredItems;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The ArrayList cast also applies to items when the query is empty, so the
                // constructor's list must be an ArrayList.
                filteredItems = (ArrayList<HutangPiutang>) results.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * View names differ from what bindItem puts in them: nameText shows the #HP code, stockText
     * the date and categoryText the note.
     */
    public class HutangViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView stockText;
        public TextView categoryText;
        public TextView priceText;

        private LinearLayout itemLayout;

        public HutangViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tNama);
            priceText = itemView.findViewById(R.id.tHj);
            stockText = itemView.findViewById(R.id.stok);
            categoryText = itemView.findViewById(R.id.tKategori);

            itemLayout = itemView.findViewById(R.id.layParent);


        }
    }

    /**
     * Callbacks receive the pressed view, the record from the shown list and its position there.
     */
    public interface HutangClickListener {
        void onItemClick(View view, HutangPiutang obj, int pos);
    }

    public interface HutangLongClickListener {
        void onItemLongClick(View view, HutangPiutang obj, int pos);
    }

}
