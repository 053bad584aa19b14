/*
 * Binds report rows that show a date, a count and a price prefixed with "Rp " and formatted
 * through AppUtils. getItemCount caches the list size in itemCount, and bindViewHolder compares
 * positions with that cached value to show a bottom divider on the last row and hide the top
 * divider on the first. Tapping a row's parent layout passes the report at its current adapter
 * position to the listener.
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Report;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter{
    private List<Report> items;
    private Context context;
    /**
     * Size saved by the last getItemCount call; the last-row check below depends on it matching
     * the list.
     */
    private Integer itemCount;
    private ItemClickListener clickListener;

    public ReportAdapter(Context context, List<Report> items, ItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Returns the list size after storing it in itemCount for bindViewHolder.
        itemCount = 0;
        if (itemCount != null){
            itemCount = items.size();
        }
        return itemCount;
    }

    public ReportViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_report, parent, false);
        ReportViewHolder layoutVH = new ReportViewHolder(view);
        return layoutVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindViewHolder((ReportViewHolder) vh, position);
    }

    public void bindViewHolder(final ReportViewHolder holder, int position) {
        // Rows are filled only when the list is non-empty and its size is at least the position;
        // otherwise a recycled view keeps its old content.
        if (items.size() > 0 && items.size() >= position){
            holder.textDate.setText(items.get(position).getDate());
            holder.textCount.setText(items.get(position).getCount());
            // A new AppUtils is built from the stored context on each bind to format harga.
            holder.textPrice.setText("Rp " + new AppUtils(context).formatNumber(items.get(position).getHarga()));

            // Example: with 5 reports itemCount is 5, so only position 4 shows the bottom divider;
            // the else branch hides it again on a recycled view that had been the last row.
            if (position == itemCount - 1){
                holder.dividerLast.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLast.setVisibility(View.GONE);
            }

            // The first row hides its top divider. Other rows show it, resetting recycled views.
            if (position == 0){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType fills inflateViewHolder's position parameter, which is not read; all rows share
        // item_rv_report.
        return inflateViewHolder(parent, viewType);
    }


    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView textDate;
        public TextView textCount;
        public TextView textPrice;
        public View dividerLast;
        public View divider;
        public LinearLayout layoutParent;
        public ReportViewHolder(View itemView) {
            super(itemView);
            this.textDate = itemView.findViewById(R.id.tDate);
            this.textCount = itemView.findViewById(R.id.tJumlah);
            this.textPrice = itemView.findViewById(R.id.tHarga);
            this.dividerLast = itemView.findViewById(R.id.deviderLast);
            this.divider = itemView.findViewById(R.id.devider);
            this.layoutParent = itemView.findViewById(R.id.layParent);

            layoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, so the report matches the row's current
                    // place in items.
                    clickListener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Receives the tapped report.
     */
    public interface ItemClickListener {
        void onItemClick(Report item);
    }
}
