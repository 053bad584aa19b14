/*
 * Lists Penjualan records in a RecyclerView, with a search filter on name and notes, an ad area on
 * rows, and totals of sell price and profit over the rows on screen. items keeps the full list and
 * filteredItems the rows shown. They start as the same list until the filter replaces
 * filteredItems, which getItemCount, binding, getItems and both totals read. Binding fills the row
 * texts and shows the paid-date and partial-payment sections only when the entry's data calls for
 * them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PenjualanAdapter2 extends RecyclerView.Adapter implements Filterable
{

    /**
     * Full list that the filter searches.
     */
    private List<Penjualan> items;
    /**
     * Rows on screen. Binding, totals and getItems all read this list.
     */
    private List<Penjualan> filteredItems;
    private Context context;
    private String status;

    private LinearLayout adLayout;
    private AdView adView;
    AdRequest adRequest;

    public PenjualanAdapter2(Context context, List<Penjualan> items, String status)
    {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public PenjualanViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_penjualan, parent, false);

        MobileAds.initialize(parent.getContext(), "YOUR_ADMOB_APP_ID");

        adView = (AdView) view.findViewById(R.id.adView);
        adLayout = (LinearLayout) view.findViewById(R.id.layAdds);

        return new PenjualanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is a single view type, so every holder is a PenjualanViewHolder.
        bindItemViewHolder((PenjualanViewHolder) holder, position);

    }


    public void bindItemViewHolder(final PenjualanViewHolder holder, final int position)
    {
        adView = (AdView) holder.itemView.findViewById(R.id.adView);
        adLayout = (LinearLayout) holder.itemView.findViewById(R.id.layAdds);
        // Hidden before the check because a recycled holder may come from an ad position.
        adLayout.setVisibility(View.GONE);

        // The ad is shown on every tenth position and only when AppUtils reports the ad as
        // expired; the ad views are those of the bound row.
        if (new AppUtils(context).isAdExpired() && (position % 10 == 0))
        {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adLayout.setVisibility(View.VISIBLE);
        }

        // Row text is filled only when the shown list has entries.
        if (filteredItems.size()>0 && filteredItems.size()>=position)
        {
            String s = filteredItems.get(position).getStatus();

            holder.nameText.setText(filteredItems.get(position).getNama());
            // Date and creation time are joined with a single space.
            holder.dateText.setText(filteredItems.get(position).getTgl()+" "+filteredItems.get(position).getTimeCreate());
            holder.sellPriceText.setText(filteredItems.get(position).getHj());
            holder.buyPriceText.setText(filteredItems.get(position).getHb());
            holder.notesText.setText(filteredItems.get(position).getKet());

            holder.itemText.setText(filteredItems.get(position).getBarang());
            holder.statusText.setText(s);
            holder.profitText.setText(filteredItems.get(position).getUntung());
            // jumlah is read directly as a field, and a null value shows as empty text.
            holder.amountText.setText(filteredItems.get(position).jumlah == null ? "" : filteredItems.get(position).jumlah);

            // Both optional sections are hidden first so a recycled holder does not keep them from
            // an earlier row.
            holder.paidLayout.setVisibility(View.GONE);
            holder.partialLayout.setVisibility(View.GONE);

            // matches("") is true only for an empty string. A non-empty paid date shows the paid
            // section with date and time joined by a space.
            if (!filteredItems.get(position).getTglLunas().matches("")){
                holder.paidDateText.setText(filteredItems.get(position).getTglLunas() + " "+filteredItems.get(position).getTimeLunas());
                holder.paidLayout.setVisibility(View.VISIBLE);
            }

            // The partial-payment section needs all three conditions: bsb is non-empty, bsb is not
            // exactly "0", and status is exactly "Bayar Sebagian".
            if (!filteredItems.get(position).getBsb().matches("")){
                if (!filteredItems.get(position).getBsb().matches("0")){
                    if (filteredItems.get(position).getStatus().matches("Bayar Sebagian")){
                        holder.partialPaidText.setText(filteredItems.get(position).getBsb());
                        holder.partialLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Sums sell prices over the shown rows, not the full list. The result is a string, and it is
     * "0" for an empty list.
     */
    public String getTotalSales()
    {
        long totalPrice = 0;
        if (filteredItems.size() > 0)
        {
            for (int i = 0; i< filteredItems.size(); i++){
                // Commas, dots and spaces are stripped, so "1.500.000" and "1,500,000" both add
                // 1500000.
                String hj = filteredItems.get(i).getHj().replace(",","");
                hj = hj.replace(".","");
                hj = hj.replace(" ","");
                // A value that is not a whole number after stripping fails here.
                totalPrice = totalPrice + Long.parseLong(hj);
            }
        }
        return String.valueOf(totalPrice);
    }

    /**
     * Sums sell price minus buy price over the filtered rows after removing commas, dots and
     * spaces, as the sales total does.
     */
    public String getTotalProfit(){
        Integer totalProfit = 0;

        if (filteredItems.size() > 0)
        {
            for (int i = 0; i< filteredItems.size(); i++){
                // Each row is parsed into Integer values, unlike the long used for the sales
                // total.
                Integer selling_price = 0, buying_price = 0;

                if (i<= filteredItems.size()){
                    String hj = filteredItems.get(i).getHj().replace(",","");
                    hj = hj.replace(".","");
                    hj = hj.replace(" ","");
                    // Integer.parseInt throws on text that is not a whole number, or above
                    // Integer.MAX_VALUE, after stripping.
                    selling_price = Integer.parseInt(hj);
                }

                if (i<= filteredItems.size()){
                    String hb = filteredItems.get(i).getHb().replace(",","");
                    hb = hb.replace(".","");
                    hb = hb.replace(" ","");
                    buying_price = Integer.parseInt(hb);
                    // Example: a sell price of "10.000" and a buy price of "7.500" add 2500. A buy
                    // price above the sell price lowers the total.
                    totalProfit = totalProfit + (selling_price - buying_price);
                }
            }
        }

        return String.valueOf(totalProfit);
    }


    public class PenjualanViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, dateText, paidDateText,
                sellPriceText, notesText, buyPriceText, amountText, statusText, profitText, itemText, partialPaidText;
        /**
         * The partial-payment section and the paid-date section are toggled by bind.
         */
        public RelativeLayout paidLayout, statusLayout, partialLayout;

        public PenjualanViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tNama);
            dateText = (TextView) view.findViewById(R.id.tTgl);
            paidDateText = (TextView) view.findViewById(R.id.tTglLunas);
            sellPriceText = (TextView) view.findViewById(R.id.tHj);
            buyPriceText = (TextView) view.findViewById(R.id.tHb);
            notesText = (TextView) view.findViewById(R.id.tKet);
            statusText = (TextView) view.findViewById(R.id.tStat);
            amountText = (TextView) view.findViewById(R.id.tJumlah);
            profitText = (TextView) view.findViewById(R.id.tUn);
            itemText = (TextView) view.findViewById(R.id.tBarang);
            partialPaidText = (TextView) view.findViewById(R.id.tBayarSebagian);

            paidLayout = (RelativeLayout) view.findViewById(R.id.layLunas);
            statusLayout = (RelativeLayout) view.findViewById(R.id.layStat);
            partialLayout = (RelativeLayout) view.findViewById(R.id.layBayarSebagian);

        }
    }

    /**
     * Returns the shown list, so callers see the filtered rows after a search.
     */
    public List<Penjualan> getItems()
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
                // An empty query brings back the full list. Any other query builds a new list of
                // matches.
                String query = constraint.toString();
                List<Penjualan> matched;
                if (query.isEmpty())
                {
                    matched = items;
                }
                else {
                    List<Penjualan> filteredList = new ArrayList<>();
                    for (Penjualan p : items)
                    {
                        // Case-insensitive substring match on name or notes.
                        if (p.getNama().toLowerCase().contains(query.toLowerCase()) || p.getKet().toLowerCase().contains(query.toLowerCase())){
                            filteredList.add(p);
                        }
                    }
                    matched = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing the list changes what getItemCount, the totals and getItems report,
                // and every row is redrawn.
                filteredItems = (ArrayList<Penjualan>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
