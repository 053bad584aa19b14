/*
 * Shows Analisis entries as rows of name and amount in a RecyclerView. In "init" mode it shows
 * only a short preview of at most three rows. getItemCount stores the visible count in itemCount,
 * and bindViewHolder reads that stored value to decide which row gets the closing divider, so
 * RecyclerView's call to getItemCount has to come before binding. A tap on either clickable layout
 * of a row reports the bound entry and the adapter's tag to the listener.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Analisis;

import java.util.List;

public class AnalisisAdapter extends RecyclerView.Adapter {
    private List<Analisis> analyses;
    private Context context;
    private String mode;
    private OnItemClickListener listener;
    private String tag;
    /**
     * Row count from the latest getItemCount call. It is null until that method has run once.
     */
    private Integer itemCount;

    public interface OnItemClickListener {
        void onItemClick(Analisis item, String tag);
    }

    public AnalisisAdapter(Context context, List<Analisis> analyses, String mode, OnItemClickListener listener, String tag) {
        this.analyses = analyses;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // The result is the list size, capped at 3 in "init" mode. For example, 5 entries in
        // "init" mode give 3 rows, and 2 entries give 2.
        itemCount = 0;
        if (itemCount != null) {
            itemCount = analyses.size();
            // in "init" mode only the first three entries are shown
            if (mode.contains("init")) {
                itemCount = analyses.size();
                if (itemCount > 3) {
                    itemCount = 3;
                }
            }
        }
        return itemCount;
    }


    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView amountText;
        public View lastDividerView;
        public View dividerView;
        public LinearLayout detailLayout;
        public LinearLayout parentLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tNama);
            amountText = itemView.findViewById(R.id.tJumlah);
            lastDividerView = itemView.findViewById(R.id.deviderLast);
            dividerView = itemView.findViewById(R.id.devider);
            detailLayout = itemView.findViewById(R.id.layDetail);
            parentLayout = itemView.findViewById(R.id.layParent);

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read when the click happens, so the entry follows
                    // whatever the holder is bound to at that moment.
                    listener.onItemClick(analyses.get(getAdapterPosition()), tag);
                }
            });
            // The whole row and its detail area report the same entry, so a tap anywhere on the
            // row has the same effect.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(analyses.get(getAdapterPosition()), tag);
                }
            });
        }
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates item_rv_group_by_name, because viewType is never checked here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_group_by_name, parent, false);
        GroupViewHolder viewHolder = new GroupViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates GroupViewHolder instances.
        bindViewHolder((GroupViewHolder) holder, i);
    }

    public void bindViewHolder(GroupViewHolder holder, int i) {
        holder.nameText.setText(analyses.get(i).getNama());
        holder.amountText.setText(analyses.get(i).getJumlah());
        // Visibility is set again on every bind because holders are reused for other rows.
        holder.amountText.setVisibility(View.VISIBLE);

        // With itemCount 3, only the row at position 2 shows the closing divider. The other rows
        // hide it explicitly, so a reused holder does not keep it.
        if (i == itemCount - 1) {
            holder.lastDividerView.setVisibility(View.VISIBLE);
        } else {
            holder.lastDividerView.setVisibility(View.GONE);
        }

        holder.dividerView.setVisibility(View.VISIBLE);

        // matches requires the whole mode string to equal "detail", unlike the contains check used
        // for "init". In that mode the first row drops its top divider.
        if (mode.matches("detail") && i == 0) {
            holder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        holder = createGroupViewHolder(viewGroup, i);
        return holder;
    }
}
