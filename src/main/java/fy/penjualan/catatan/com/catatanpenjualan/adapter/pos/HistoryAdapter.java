/*
 * Displays stock movement records (HistoryProduk) as rows and filters them by a case-insensitive
 * search on source. Each row shows quantity with unit, a reformatted timestamp, a reference code,
 * the final stock level and an up or down icon. In bindItem, the source string picks both the icon
 * and the code prefix, and the related id is padded to five digits after that prefix. As in the
 * discount list, items holds every record and filteredItems the shown ones, starting as the same
 * list. Binding and the click callbacks read filteredItems.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.pos;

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

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.HistoryProduk;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter implements Filterable {

    private LinearLayout adLayout;
    private AdView adView;

    private Context context;
    private List<HistoryProduk> items;
    private List<HistoryProduk> filteredItems;

    private HistoryAdapter.HistoryClickListener itemClickListener;
    private HistoryAdapter.HistoryLongClickListener itemLongClickListener;

    private boolean isGrid;

    private Users user;

    public HistoryAdapter(Context context, List<HistoryProduk> items) {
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

    /**
     * Inflates the list row, or the grid row when isGrid is set, and stores that row's ad view and
     * ad container in the adapter fields.
     */
    public HistoryAdapter.HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_produk_history, parent, false);

        if (isGrid) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rv_produk_pos_grid, parent, false);
        }

        MobileAds.initialize(parent.getContext(), "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) itemView.findViewById(R.id.adView);
        adLayout= itemView.findViewById(R.id.layAdds);


        return new HistoryViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder) holder, position);
    }

    public void setItemClickListener(HistoryAdapter.HistoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(HistoryAdapter.HistoryLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }



    public void bindItem(HistoryAdapter.HistoryViewHolder holder, final int position) {


        if (filteredItems.size() > 0) {
            HistoryProduk item = filteredItems.get(position);

            // Timestamps arrive as "yyyy-MM-dd HH:mm:ss" and are shown as "dd MMM yyyy HH:mm:ss",
            // with the month abbreviated in the device's default locale. If parsing fails, the
            // stack trace is printed and the date cell gets an empty string.
            String oldstring = item.tgl;
            SimpleDateFormat inptFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outptFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date date = null;
            String formatteddate = "";
            try {
                date = inptFormat.parse(oldstring);
                formatteddate = outptFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The default prefix is #BM with id_relasi zero-padded to five digits, so id_relasi
            // "42" gives "#BM00042". A non-numeric id_relasi makes parseInt throw
            // NumberFormatException, which is not caught here.
            String id = "#BM" + String.format("%05d", Integer.parseInt(item.id_relasi));

            // Every row starts with the green up icon; only the POS, CP and BK sources switch it
            // to the accent-colored down icon.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up));
            holder.icon.setColorFilter(context.getResources().getColor(R.color.green_500));

            // String.matches tests the whole string as a regular expression, so with these literal
            // patterns it acts as equality: "POS" matches while "UPDATE POS" does not.
            if (item.source.matches("POS")) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down));
                holder.icon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                id = "#POS" + String.format("%05d", Integer.parseInt(item.id_relasi));

            }
            // For CP, this block sets the down icon and a #POS code, and the next check replaces
            // the code. A CP row therefore ends with the down icon and "#CP" plus the padded id.
            if (item.source.matches("CP")) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down));
                holder.icon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                id = "#POS" + String.format("%05d", Integer.parseInt(item.id_relasi));

            }
            if (item.source.matches("CP")) {
                id = "#CP" + String.format("%05d", Integer.parseInt(item.id_relasi));

            }
            // UPDATE POS and CPDELETE change only the prefix and keep the green up icon; for
            // example, CPDELETE with id_relasi 7 gives "#CPDELETE00007".
            if (item.source.matches("UPDATE POS")) {
                id = "#UPDATE" + String.format("%05d", Integer.parseInt(item.id_relasi));

            }
            if (item.source.matches("CPDELETE")) {
                id = "#CPDELETE" + String.format("%05d", Integer.parseInt(item.id_relasi));

            }

            if (item.source.matches("BK")) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down));
                holder.icon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                id = "#BK" + String.format("%05d", Integer.parseInt(item.id_relasi));
            }

            // The view names don't match their contents. idText gets quantity and unit, typeText
            // the date, priceText the reference code, and statusText the final stock, for example
            // "Stok akhir 20 pcs".
            holder.idText.setText(item.qty+" "+item.satuan);
            holder.typeText.setText(formatteddate);
            holder.priceText.setText(id);
            holder.statusText.setText("Stok akhir "+item.stok_akhir+" "+item.satuan);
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
                // Returning false after the listener call leaves the long press unconsumed, so
                // Android can also deliver a normal click when the finger lifts. With no listener
                // set, the press is consumed.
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
                // This filter writes filteredItems during filtering as well; publishResults then
                // assigns the same list again before notifying.
                final String query = constraint.toString();
                if (query.isEmpty()) {
                    filteredItems = items;
                } else {
                    List<HistoryProduk> filtered = new ArrayList<>();
                    for (final HistoryProduk item : items) {
                        // Matches on source, case-insensitively and by substring, so the query
                        // "pos" keeps both POS and UPDATE POS rows.
                        if (item.source.toLowerCase().contains(query.toLowerCase())) {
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
                // The cast needs an ArrayList; for an empty query that list is items itself, so
                // the constructor's list must be one.
                filteredItems = (ArrayList<HistoryProduk>) results.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Looks up the four text views, the movement icon and the parent layout that takes the click
     * listeners.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView idText;
        public TextView typeText;
        public TextView statusText;
        private ImageView icon;
        public TextView priceText;

        private LinearLayout itemLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id);
            typeText = itemView.findViewById(R.id.tType);
            statusText = itemView.findViewById(R.id.tStatus);
            priceText = itemView.findViewById(R.id.tHarga);
            icon = itemView.findViewById(R.id.imgIcon);
            itemLayout = itemView.findViewById(R.id.layParent);


        }
    }

    /**
     * Both callbacks receive the pressed view, the record from the shown list and its position
     * there.
     */
    public interface HistoryClickListener {
        void onItemClick(View view, HistoryProduk obj, int pos);
    }

    public interface HistoryLongClickListener {
        void onItemLongClick(View view, HistoryProduk obj, int pos);
    }

}
