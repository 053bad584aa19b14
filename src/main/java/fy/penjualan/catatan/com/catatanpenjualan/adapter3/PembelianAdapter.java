/*
 * Lists Pembelian records in a RecyclerView, with a search filter on name and notes, click and
 * long-click callbacks, and an ad area inside each row. items holds the full list and
 * filteredItems the rows shown. Both start as the same list, and the filter replaces
 * filteredItems. getItemCount, binding, getItems and the click handlers all read filteredItems.
 * Each row's ad area is hidden on bind and loaded again on every tenth position when AppUtils
 * reports isAdExpired.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pembelian;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PembelianAdapter extends RecyclerView.Adapter implements Filterable
{

    /**
     * Full list that the filter searches. It is never replaced.
     */
    private List<Pembelian> items;
    /**
     * Rows on screen. It starts as the same list as items and is swapped by publishResults.
     */
    private List<Pembelian> filteredItems;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Context context;
    /**
     * Read once from AppUtils when the adapter is built.
     */
    private Users user;

    /**
     * Reassigned on every create and bind, so these hold the views of the most recently handled
     * row.
     */
    private LinearLayout adLayout;
    private AdView adView;
    /**
     * A new request is built for each ad row that is bound.
     */
    AdRequest adRequest;

    public PembelianAdapter(Context context, List<Pembelian> items)
    {
        this.items = items;
        this.filteredItems = items;
        this.context = context;

        user = new AppUtils(context).getUser();
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public PembelianViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_pembelian, parent, false);

        // Called each time a row view is inflated, before the ad views are looked up.
        MobileAds.initialize(parent.getContext(), "YOUR_ADMOB_APP_ID");

        // The ad views are kept in adapter fields; bindItemViewHolder points them at the row being
        // bound.
        adView = (AdView) view.findViewById(R.id.adView);
        adLayout = (LinearLayout) view.findViewById(R.id.layAdds);

        return new PembelianViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is a single view type, so every holder is a PembelianViewHolder.
        bindItemViewHolder((PembelianViewHolder) holder, position);

    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        itemClickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener)
    {
        itemLongClickListener = longClickListener;
    }


    public void bindItemViewHolder(final PembelianViewHolder holder, final int position)
    {
        adView = (AdView) holder.itemView.findViewById(R.id.adView);
        adLayout = (LinearLayout) holder.itemView.findViewById(R.id.layAdds);
        // Hidden first because holders are recycled. Without this, a row reused from an ad
        // position would keep its ad area visible.
        adLayout.setVisibility(View.GONE);

        // Positions 0, 10, 20 and so on qualify, but only while isAdExpired returns true.
        if (new AppUtils(context).isAdExpired() && (position % 10 == 0))
        {
            adRequest = new AdRequest.Builder().build();
            adLayout.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }

        // Text is filled only when the shown list has entries.
        if (filteredItems.size()>0)
        {
            holder.nameText.setText(filteredItems.get(position).getNama());
            holder.dateText.setText(filteredItems.get(position).getTgl());
            holder.buyPriceText.setText(filteredItems.get(position).getHb());
            holder.notesText.setText(filteredItems.get(position).getKet());
        }

        // The handler reads filteredItems when the click happens, so it reports the item at that
        // position in the list current at click time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener == null) return;

                itemClickListener.onItemClick(view, filteredItems.get(position), position);
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed by returning true, with or without a listener.
                if (itemLongClickListener == null) return true;

                itemLongClickListener.onItemLongClick(view, filteredItems.get(position), position);
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }



    public class PembelianViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, dateText, sellPriceText, notesText, buyPriceText, statusText, profitText;
        private LinearLayout itemLayout;

        public PembelianViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tNama);
            dateText = (TextView) view.findViewById(R.id.tTgl);
            sellPriceText = (TextView) view.findViewById(R.id.tHj);
            buyPriceText = (TextView) view.findViewById(R.id.tHb);
            notesText = (TextView) view.findViewById(R.id.tKet);
            statusText = (TextView) view.findViewById(R.id.tStat);
            profitText = (TextView) view.findViewById(R.id.tUn);
            itemLayout = (LinearLayout) view.findViewById(R.id.layParent);
        }
    }

    /**
     * Returns the shown list, which is the filtered subset after a search, not the full list.
     */
    public List<Pembelian> getItems()
    {
        return filteredItems;
    }


    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // An empty query shows the full list itself. Any other query builds a new list of
                // matches.
                String query = constraint.toString();
                List<Pembelian> resultList;
                if (query.isEmpty())
                {
                    resultList = items;
                }
                else {
                    List<Pembelian> filteredList = new ArrayList<>();
                    for (Pembelian p : items)
                    {
                        // Case-insensitive substring match on name or notes. Example: the query
                        // "Gula" matches the name "gula pasir".
                        if (p.getNama().toLowerCase().contains(query.toLowerCase()) || p.getKet().toLowerCase().contains(query.toLowerCase())){
                            filteredList.add(p);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = resultList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list and redraws every row, since positions may all have
                // changed.
                filteredItems = (ArrayList<Pembelian>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, Pembelian obj, int pos);
    }

    public interface OnItemLongClickListener
    {
        void onItemLongClick(View view, Pembelian obj, int pos);
    }


}
