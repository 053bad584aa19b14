/*
 * Lists Pulsa.data products, showing operator, code, description, prices and status, and reports
 * taps to the PulsaClickListener along with the adapter's tag. getItemCount stores the list size
 * in itemCount, and bindDetail later reads that cached value to find the last row. showStrikePrice
 * makes the main price show the before-price. In "detail" mode the first row's top divider is
 * hidden.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class PulsaDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private Integer itemCount;
    private String mode;
    /**
     * An opaque value returned unchanged with every click, so a single listener can tell several
     * adapters apart.
     */
    private Integer tag;
    private Boolean showStrikePrice;

    private List<Pulsa.data> items;


    public PulsaDetailAdapter(Context context, List<Pulsa.data> items, String mode,PulsaClickListener listener, Integer tag,Boolean showStrikePrice) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.tag = tag;
        this.showStrikePrice = showStrikePrice;
    }

    private PulsaClickListener listener;


    public interface PulsaClickListener {
        void onItemClick(Pulsa.data data , Integer tag);
    }

    @Override
    public int getItemCount() {

        // After this runs, itemCount always equals items.size(); bindDetail's last-row check
        // depends on that cached value.
        itemCount = 0;

        if (itemCount != null) {
            itemCount = items.size();
        }
        return itemCount;
    }




    public PulsaViewHolder createDetailHolder(ViewGroup parent, int viewType) {
        PulsaViewHolder holder = null;
        View layItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_detail_pulsa, parent, false);
        holder = new PulsaViewHolder(layItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindDetail((PulsaViewHolder) holder, position);
    }



    public void bindDetail(PulsaViewHolder holder, int position) {
        holder.tvName.setText(items.get(position).getOperator());
        holder.tvCode.setText(items.get(position).getCode());
        holder.tvDesc.setText(items.get(position).getDescription());
        // AppUtils is constructed with the context before each static formatNumber call; the
        // instance itself is not kept.
        new AppUtils(context);
        holder.tvPrice.setText("Rp " + AppUtils.formatNumber(items.get(position).getPrice()));


        // When true, the before-price overwrites the price just set, so tvPrice and tvPriceBefore
        // end up showing the same value.
        if (showStrikePrice == true) {
            new AppUtils(context);
            holder.tvPrice.setText("Rp " + AppUtils.formatNumber(items.get(position).getPriceBefore()));
        }

        new AppUtils(context);
        holder.tvPriceBefore.setText("Rp " + AppUtils.formatNumber(items.get(position).getPriceBefore()));
        holder.tvStatus.setText(items.get(position).getStatus());
        holder.tvStatusPremium.setText(items.get(position).getStatus());
        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.tvStatusPremium.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // matches treats its argument as a regex against the whole status, so only exactly
        // "gangguan" switches both status labels to the accent colour; any other status keeps the
        // primary colour.
        if (items.get(position).getStatus().matches("gangguan")) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.tvStatusPremium.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }


        // For example, with 5 items only position 4 shows the closing divider.
        if (position == itemCount - 1) {
            holder.dividerLast.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLast.setVisibility(View.GONE);
        }

        holder.divider.setVisibility(View.VISIBLE);

        // Only in "detail" mode does the first row lose its top divider; in any other mode every
        // row shows one.
        if(mode.matches("detail")){
            if(position == 0){
                holder.divider.setVisibility(View.GONE);
            }
        }

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);

    }


    public class PulsaViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPrice, tvCode,tvName, tvDesc,tvStatus,tvStatusPremium,tvPriceBefore;
        public LinearLayout layParent;
        public View dividerLast,divider;

        public PulsaViewHolder(View itemView) {
            super(itemView);


            tvName = (TextView) itemView.findViewById(R.id.tNama);
            tvDesc = (TextView) itemView.findViewById(R.id.tDesc);
            tvPrice = (TextView) itemView.findViewById(R.id.tHarga);
            tvPriceBefore = (TextView) itemView.findViewById(R.id.tHargaPremium);
            tvStatus = (TextView) itemView.findViewById(R.id.tStatus);
            tvStatusPremium = (TextView) itemView.findViewById(R.id.tStatusPremium);
            tvCode = (TextView) itemView.findViewById(R.id.tCode);
            dividerLast  = itemView.findViewById(R.id.deviderLast);
            divider  = itemView.findViewById(R.id.devider);


            layParent = (LinearLayout) itemView.findViewById(R.id.layParent);


            layParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than at bind time, so it
                    // reflects later moves of this row.
                    listener.onItemClick(items.get(getAdapterPosition()),tag);

                }
            });

        }
    }

}
