/*
 * Lists Tagihan.Detail bill lines, each row showing its period, formatted bill amount and fine.
 * getItemCount caches the list size in itemCount. Every row uses the item_rincian layout
 * regardless of viewType. bindDetail writes the three text fields only when the list is non-empty.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Tagihan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.List;

public class TagihanDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private Integer itemCount;


    private List<Tagihan.Detail> items;


    public TagihanDetailAdapter(Context context, List<Tagihan.Detail> items,TagihanClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    private TagihanClickListener listener;


    public interface TagihanClickListener {

    }

    @Override
    public int getItemCount() {

        // After this runs, itemCount always equals items.size().
        itemCount = 0;

        if (itemCount != null) {
            itemCount = items.size();
        }
        return itemCount;
    }




    public TagihanViewHolder createDetailHolder(ViewGroup parent, int viewType) {
        TagihanViewHolder holder = null;
        // The row is inflated against the parent for layout params but not attached; RecyclerView
        // attaches it itself.
        View layItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rincian, parent, false);
        holder = new TagihanViewHolder(layItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindDetail((TagihanViewHolder) holder, position);
    }



    public void bindDetail(TagihanViewHolder holder, int position) {

        // An empty list leaves the row's texts exactly as the layout or a previous binding left
        // them.
        if(items.size() > 0){
            if(items.size() >= position){
                holder.tvPeriod.setText(items.get(position).periode);
                // Only the bill amount goes through PreferenceUtils.formatNumber; the period and
                // fine are shown exactly as stored.
                holder.tvTagihan.setText(PreferenceUtils.formatNumber(items.get(position).tagihan));
                holder.tvDenda.setText(items.get(position).denda);
            }


        }

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);

    }


    public class TagihanViewHolder extends RecyclerView.ViewHolder {

        public TextView  tvTagihan, tvDenda,tvPeriod;
        public LinearLayout layDetail,layParent;

        public TagihanViewHolder(View itemView) {
            super(itemView);


            tvPeriod = (TextView) itemView.findViewById(R.id.period);
            tvTagihan = (TextView) itemView.findViewById(R.id.tagihan);
            tvDenda = (TextView) itemView.findViewById(R.id.denda);

            layDetail = (LinearLayout) itemView.findViewById(R.id.layDetail);
            layParent = (LinearLayout) itemView.findViewById(R.id.layParent);

        }
    }

}
