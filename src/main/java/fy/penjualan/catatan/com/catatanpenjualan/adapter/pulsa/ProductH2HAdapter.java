/*
 * Shows pulsa products by name, one row each, and reports taps to a listener given at
 * construction. The click handler is attached once per holder and finds the tapped product by the
 * holder's adapter position at click time. The callback receives the fixed listenerArg rather than
 * the row position.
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

import java.util.List;

public class ProductH2HAdapter extends RecyclerView.Adapter {
    private OnProductClickListener listener;
    private List<ProductH2H.Data> products;
    private Context context;
    private Integer itemCount;
    private Integer listenerArg;

    private String category;

    public interface OnProductClickListener {
        void onProductClick(ProductH2H.Data product, Integer position);
    }

    /**
     * listenerArg is passed unchanged to every click callback in place of the row position.
     */
    public ProductH2HAdapter(Context context, List<ProductH2H.Data> products, String category, OnProductClickListener listener, Integer listenerArg) {
        this.products   = products;
        this.context    = context;
        this.category   = category;
        this.listener   = listener;
        this.listenerArg= listenerArg;
    }

    @Override
    public int getItemCount() {
        // Returns products.size() and also stores that value in itemCount.
        itemCount = 0;

        if (itemCount != null) {
            itemCount = products.size();
        }
        return itemCount;
    }

    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_pulsa, parent, false);

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    public void bindProduct(ProductViewHolder holder, final int position) {
        holder.nameText.setText(products.get(position).name);

        // Only the final row shows the closing divider. Other rows hide it explicitly, because a
        // recycled holder may still have it visible.
        if (position == products.size() - 1) {
            holder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            holder.lastDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout itemLayout;
        public View lastDivider;
        public View divider;

        public ProductViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.tNama);

            lastDivider = (View) v.findViewById(R.id.deviderLast);
            divider = (View) v.findViewById(R.id.devider);

            itemLayout = (LinearLayout) v.findViewById(R.id.layParent);
            // listener is called without a null check, so it must be supplied to the constructor.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the product by the holder's current adapter position rather than a
                    // value captured at bind time.
                    listener.onProductClick(products.get(getAdapterPosition()), listenerArg);
                }
            });
        }
    }
}
