/*
 * Lists Pulsa records, one row per record, showing each record's provider name. Tapping a row's
 * parent layout sends the record together with the tag given at construction to the listener, so
 * one listener can serve several lists and tell them apart by tag. getItemCount returns the size
 * of the list passed in.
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

import java.util.List;

public class PulsaAdapter extends RecyclerView.Adapter{
    private List<Pulsa.data> items;
    private Context context;
    private String label;
    private Integer itemCount;
    private ItemClickListener clickListener;
    /**
     * Passed back unchanged with every click.
     */
    private Integer tag;

    public PulsaAdapter(Context context, List<Pulsa.data> items, String label, ItemClickListener itemClickListener, Integer tag) {
        this.items = items;
        this.context = context;
        this.label = label;
        this.clickListener = itemClickListener;
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // Returns the list size after storing it in itemCount.
        itemCount = 0;
        if (itemCount != null){
            itemCount = items.size();
        }
        return itemCount;
    }

    public PulsaViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_pulsa, parent, false);
        PulsaViewHolder layoutVH = new PulsaViewHolder(view);
        return layoutVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindViewHolder((PulsaViewHolder) vh, position);
    }

    /**
     * Only the provider text is set, with no bounds guard, so position must be a valid index into
     * items; divider views keep the layout's visibility.
     */
    public void bindViewHolder(final PulsaViewHolder holder, int position) {
        holder.textName.setText(items.get(position).getProvider());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed as inflateViewHolder's position argument, which is not read, so every
        // row uses item_rv_pulsa.
        return inflateViewHolder(parent, viewType);
    }


    public class PulsaViewHolder extends RecyclerView.ViewHolder {
        public TextView textName;
        public View dividerLast;
        public View divider;
        public LinearLayout layoutParent;
        public PulsaViewHolder(View itemView) {
            super(itemView);
            this.textName = itemView.findViewById(R.id.tNama);
            this.dividerLast = itemView.findViewById(R.id.deviderLast);
            this.divider = itemView.findViewById(R.id.devider);
            this.layoutParent = itemView.findViewById(R.id.layParent);

            // Here the whole parent layout is the tap target rather than a detail sub-layout.
            layoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is taken at tap time and reflects the row's current place
                    // in items.
                    clickListener.onItemClick(items.get(getAdapterPosition()), tag);
                }
            });
        }
    }

    public interface ItemClickListener {
        /**
         * The tag lets a listener shared by several lists know which one fired.
         */
        void onItemClick(Pulsa.data item, Integer tag);
    }
}
