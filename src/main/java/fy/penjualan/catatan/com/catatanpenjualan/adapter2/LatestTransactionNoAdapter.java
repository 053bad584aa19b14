/*
 * Shows a list of transaction records with each row labelled by the record's number (getNo), using
 * the same row layout as the kode-based adapter. getItemCount caches the list size in a field,
 * bindViewHolder fills the name and hidden description and sets the dividers, and the inner view
 * holder sends the record under a tapped detail area to the listener through onItemClick.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;

import java.util.List;

public class LatestTransactionNoAdapter extends RecyclerView.Adapter{
    /**
     * Used as passed in; the adapter keeps a reference to the caller's list rather than a copy.
     */
    private List<Transaksi.Data> items;
    private Context context;
    /**
     * Size saved by the last getItemCount call.
     */
    private Integer itemCount;
    private ItemClickListener clickListener;

    public LatestTransactionNoAdapter(Context context, List<Transaksi.Data> items, ItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Returns the list size after storing it in itemCount for later reads.
        itemCount = 0;
        if (itemCount != null){
            itemCount = items.size();
        }
        return itemCount;
    }

    public LatestTransactionNoViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_latest_trans, parent, false);
        LatestTransactionNoViewHolder layoutVH = new LatestTransactionNoViewHolder(view);
        return layoutVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindViewHolder((LatestTransactionNoViewHolder) vh, position);
    }

    public void bindViewHolder(final LatestTransactionNoViewHolder holder, int position) {
        // The description view is hidden before the guard, so every bound row, recycled or new,
        // ends up without it even though its text is set below.
        holder.textDesc.setVisibility(View.GONE);
        // Binding happens only when the list is non-empty and its size is not below the position;
        // a row failing this keeps its previous content.
        if (items.size() > 0 && items.size() >= position){
            // The record's number is shown in the name view, where the kode-based adapter shows
            // its kode.
            holder.textName.setText(items.get(position).getNo());
            holder.textDesc.setText(items.get(position).getKet());

            int lastIndex = itemCount - 1;

            // No row, not even the last, shows the bottom divider.
            holder.dividerLast.setVisibility(View.GONE);

            // The first row hides its top divider. Other rows show it.
            if (position == 0){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is handed to inflateViewHolder as its position argument, which it ignores, so
        // every row inflates item_rv_latest_trans.
        return inflateViewHolder(parent, viewType);
    }


    /**
     * Non-static so the click handler can use the adapter's items and listener.
     */
    public class LatestTransactionNoViewHolder extends RecyclerView.ViewHolder {
        public TextView textName;
        public TextView textCount;
        public TextView textDesc;
        public View dividerLast;
        public View divider;
        public LinearLayout layoutDetail;
        public LinearLayout layoutParent;
        public LatestTransactionNoViewHolder(View itemView) {
            super(itemView);
            this.textName = itemView.findViewById(R.id.tNama);
            this.textCount = itemView.findViewById(R.id.tJumlah);
            this.textDesc = itemView.findViewById(R.id.tDesc);
            this.dividerLast = itemView.findViewById(R.id.deviderLast);
            this.divider = itemView.findViewById(R.id.devider);
            this.layoutDetail = itemView.findViewById(R.id.layDetail);
            this.layoutParent = itemView.findViewById(R.id.layParent);

            layoutDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken when tapped, so the record reflects the row's current
                    // place in items.
                    clickListener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Same shape as the other adapter's listener, but its method is named onItemClick.
     */
    public interface ItemClickListener {
        void onItemClick(Transaksi.Data item);
    }
}
