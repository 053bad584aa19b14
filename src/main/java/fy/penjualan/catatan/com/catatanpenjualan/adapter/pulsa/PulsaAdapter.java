/*
 * Lists products in rows that show name, code, description, price with an "Rp " prefix, and
 * status. The status colour is primary, or accent when the status is exactly "gangguan". A row
 * click passes the product at the holder's current adapter position, together with the extra value
 * given at construction, to a listener that must be non-null. getItemCount caches the list size in
 * a field that bindHolder reads. When the type string matches "detail", the top divider is hidden
 * on the first row.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class PulsaAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ProductH2H.Data> items;
    private String type;
    /**
     * Holds the size cached by the most recent getItemCount call, which bindHolder uses for its
     * first last-divider check.
     */
    private Integer size;
    private OnPulsaClickListener listener;
    private Integer extra;

    public interface OnPulsaClickListener {
        void onPulsaClick(ProductH2H.Data product, Integer extra);
    }

    public PulsaAdapter(Context context, List<ProductH2H.Data> items, String type, OnPulsaClickListener listener, Integer extra) {
        this.items = items;
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    public int getItemCount() {
        // The size is reset to zero and then replaced by the current list size, so the cached
        // value follows the live list.
        size = 0;
        if (size != null)
            size = items.size();

        return size;
    }

    public class PulsaViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView pricePremium;
        public TextView statusPremium;
        public TextView code;
        public TextView desc;
        public TextView price;
        public TextView status;
        public View dividerLast;
        public View divider;
        public LinearLayout container;

        public PulsaViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tNama);
            desc = itemView.findViewById(R.id.tDesc);
            price = itemView.findViewById(R.id.tHarga);
            pricePremium = itemView.findViewById(R.id.tHargaPremium);
            status = itemView.findViewById(R.id.tStatus);
            statusPremium = itemView.findViewById(R.id.tStatusPremium);
            code = itemView.findViewById(R.id.tCode);
            dividerLast = itemView.findViewById(R.id.deviderLast);
            divider = itemView.findViewById(R.id.devider);
            container = itemView.findViewById(R.id.layParent);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it reflects where the holder currently sits.
                    listener.onPulsaClick(items.get(getAdapterPosition()), extra);
                }
            });
        }
    }

    /**
     * Every row uses the same layout, and viewType is ignored.
     */
    public PulsaViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_detail_pulsa, parent, false);
        PulsaViewHolder holder = new PulsaViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PulsaViewHolder) holder, position);
    }

    public void bindHolder(PulsaViewHolder holder, int position) {
        holder.name.setText(items.get(position).name);
        holder.code.setText(items.get(position).code);
        holder.desc.setText(items.get(position).desc);
        // AppUtils formats the price, which is then prefixed with "Rp ".
        new AppUtils(context);
        holder.price.setText("Rp " + AppUtils.formatNumber(items.get(position).price));
        holder.status.setText(items.get(position).status);
        // Both status colours are reset on every bind so a recycled holder does not keep the
        // accent colour from an earlier row.
        holder.status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.statusPremium.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // matches needs the whole status to equal "gangguan". Both the status and the premium
        // status turn accent.
        if (items.get(position).status.matches("gangguan")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.statusPremium.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }


        if (position == size - 1)
            holder.dividerLast.setVisibility(View.VISIBLE);
        else
            holder.dividerLast.setVisibility(View.GONE);

        holder.divider.setVisibility(View.VISIBLE);
        // When type matches "detail", the first row hides its top divider and every other row
        // shows it. The type must be non-null.
        if (type.matches("detail") && position == 0)
            holder.divider.setVisibility(View.GONE);

        // This check on the live list size sets the final visibility of the last divider.
        if (position == items.size() - 1)
            holder.dividerLast.setVisibility(View.VISIBLE);
        else
            holder.dividerLast.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, so every row is built as a PulsaViewHolder.
        return createHolder(parent, viewType);
    }
}
