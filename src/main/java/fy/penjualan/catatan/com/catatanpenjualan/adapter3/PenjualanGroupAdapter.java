/*
 * Lists PenjualanGroup summaries in a RecyclerView. Each row shows amount, sell price, buy price
 * and profit, labelled either by date or by name, with a name filter and an ad card on every tenth
 * row. items holds the full list and filteredItems the rows shown. Both start as the same list,
 * and the filter replaces filteredItems, which getItemCount and binding read. Unlike the sales and
 * purchase lists, the ad here does not depend on an AppUtils check.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.PenjualanGroup;

import java.util.ArrayList;
import java.util.List;

public class PenjualanGroupAdapter extends RecyclerView.Adapter implements Filterable
{

    private List<PenjualanGroup> items;
    private List<PenjualanGroup> filteredItems;
    /**
     * Stored from the constructor.
     */
    private String category;

    /**
     * Reassigned on every create and bind, so these hold the card and ad view of the last row
     * handled.
     */
    private CardView adCard;
    private AdView adView;
    AdRequest adRequest;

    public PenjualanGroupAdapter(Context context, List<PenjualanGroup> items, String category)
    {
        this.items = items;
        this.filteredItems = items;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public PenjualanGroupViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_penjualan_group, parent, false);

        MobileAds.initialize(parent.getContext(), "YOUR_ADMOB_APP_ID");

        adView = (AdView) view.findViewById(R.id.adView);
        adCard = (CardView) view.findViewById(R.id.cardAdds);

        return new PenjualanGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is a single view type, so every holder is a PenjualanGroupViewHolder.
        bindItemViewHolder((PenjualanGroupViewHolder) holder, position);

    }


    public void bindItemViewHolder(final PenjualanGroupViewHolder holder, final int position)
    {
        adView = (AdView) holder.itemView.findViewById(R.id.adView);
        adCard = (CardView) holder.itemView.findViewById(R.id.cardAdds);
        // Hidden first because holders are recycled.
        adCard.setVisibility(View.GONE);

        // Positions 0, 10, 20 and so on always request an ad, with no expiry check.
        if ((position % 10 == 0))
        {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adCard.setVisibility(View.VISIBLE);
        }

        // Row text is filled only when the shown list has entries.
        if (filteredItems.size()>0 && filteredItems.size()>=position)
        {
            holder.amountText.setText(filteredItems.get(position).getJumlah());
            holder.sellPriceText.setText(filteredItems.get(position).getHj());
            holder.buyPriceText.setText(filteredItems.get(position).getHb());
            holder.profitText.setText(filteredItems.get(position).getUntung());

            // Groups without a date are grouped by name
            if (filteredItems.get(position).getTgl().matches("")){
                holder.nameLayout.setVisibility(View.VISIBLE);
                holder.dateLayout.setVisibility(View.GONE);
                holder.nameText.setText(filteredItems.get(position).getNama());
            }else{
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.nameLayout.setVisibility(View.GONE);
                holder.dateText.setText(filteredItems.get(position).getTgl());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }



    public class PenjualanGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, amountText, sellPriceText, buyPriceText, profitText, dateText;
        /**
         * Only one of these two sections is visible at a time.
         */
        public RelativeLayout nameLayout, dateLayout;

        public PenjualanGroupViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tNama);
            amountText = (TextView) view.findViewById(R.id.tJumlah);
            sellPriceText = (TextView) view.findViewById(R.id.tHj);
            buyPriceText = (TextView) view.findViewById(R.id.tHb);
            profitText = (TextView) view.findViewById(R.id.tUn);
            dateText = (TextView) view.findViewById(R.id.tTgl);

            nameLayout = (RelativeLayout) view.findViewById(R.id.layNama);
            dateLayout = (RelativeLayout) view.findViewById(R.id.layTgl);
        }
    }


    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // An empty query brings back the full list. Any other query builds a new list.
                String query = constraint.toString();
                List<PenjualanGroup> resultList;
                if (query.isEmpty())
                {
                    resultList = items;
                }
                else {
                    List<PenjualanGroup> filteredList = new ArrayList<>();
                    for (PenjualanGroup p : items)
                    {
                        // Only the name is matched, case-insensitively, unlike the other lists,
                        // which also search notes.
                        if (p.getNama().toLowerCase().contains(query.toLowerCase())){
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
                // Replaces the shown list and redraws every row.
                filteredItems = (ArrayList<PenjualanGroup>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
