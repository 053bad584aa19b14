/*
 * Lists cart lines in a RecyclerView. Each row shows a name, unit price times quantity and a line
 * total, and rows with certain fixed ids are drawn with other text. items is the full list from
 * the constructor, and filteredItems starts as the same object and is what counting, binding and
 * the tap callbacks read. inflateViewHolder picks the list or grid layout from gridMode and
 * records that view's ad views. bindItem formats money with AppUtils.formatNumber after parsing
 * harga and qty as doubles, and the filter narrows filteredItems by name and rebinds.
 */
package fy.penjualan.catatan.com.catatanpenjualan.adapter.pos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter implements Filterable {
    private List<Cart> items, filteredItems;
    private CartClickListener clickListener;
    private CartLongClickListener longClickListener;
    private Users currentUser;
    private Context context;
    /**
     * Chosen once in the constructor; it decides which row layout every later inflate uses.
     */
    private boolean gridMode;

    //ads
    private AdView adView;
    /**
     * Points to the ad container of the latest inflated row; bindItem hides it and so needs an
     * inflate first.
     */
    private LinearLayout adsLayout;

    //Adapter pertama kali di panggil
    public CartAdapter (Context context, List<Cart> items, boolean gridMode){
        this.gridMode = gridMode;
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        currentUser = new AppUtils(context).getUser();
    }

    //Proses Baru Dengan LayOut Baru
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, priceText, stockText, categoryText;
        private LinearLayout parentLayout;
        public CartViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tNama);
            priceText = (TextView) v.findViewById(R.id.tHj);
            stockText = (TextView) v.findViewById(R.id.stok);
            categoryText = (TextView) v.findViewById(R.id.tKategori);
            parentLayout = (LinearLayout) v.findViewById(R.id.layParent);
        }

    }


    //BUat yand dipanggil class lain
    public interface CartClickListener {
        void onItemClick(View v, Cart obj, int pos);
    }

    //BUat yand dipanggil class lain
    public interface CartLongClickListener {
        void onItemLongClick(View v, Cart obj, int pos);
    }


    @Override
    public int getItemCount() { return filteredItems.size(); }

    public CartViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos, parent, false);
        if (gridMode){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_produk_pos_grid, parent, false);
        }

        //ads
        MobileAds.initialize(parent.getContext(),"YOUR_ADMOB_APP_ID");
        adView = (AdView) v.findViewById(R.id.adView);
        adsLayout = (LinearLayout) v.findViewById(R.id.layAdds);

        return new CartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartViewHolder) holder, position);
    }
    public void setClickListener(CartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //Biar gerid + harga
    public void bindItem(CartViewHolder holder, final int pos) {

        //Adds linear disembunyikan
        adsLayout.setVisibility(View.GONE);

        //bind data
        holder.priceText.setText("");
        // priceText is cleared just above and not filled again, so that slot stays blank in cart
        // rows.
        if(filteredItems.size()>0){
            holder.nameText.setText(filteredItems.get(pos).nama);

            // Shows unit price times quantity as text, e.g. harga "15000" and qty "2" give "Rp "
            // plus formatNumber("15000") plus " x 2".
            holder.stockText.setText("Rp "+new AppUtils(context).formatNumber(String.valueOf(filteredItems.get(pos).harga))+" x "+filteredItems.get(pos).qty);
            // The color is reset on every bind so a view reused from one of the special rows below
            // does not keep black text.
            holder.stockText.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));

            // When this id check matches, the name moves into stockText in black and nameText is
            // blanked, while categoryText keeps the line total computed next.
            if (filteredItems.get(pos).id == "999997" || filteredItems.get(pos).id == "999996" ) {
                holder.nameText.setText("");
                holder.stockText.setText(filteredItems.get(pos).nama);
                holder.stockText.setTextColor(context.getResources().getColor(R.color.black));
            }

            // The line total comes from both fields parsed as doubles: harga "15000" and qty "2"
            // pass "30000.0" to formatNumber; a value that is not a number throws
            // NumberFormatException.
            holder.categoryText.setText("Rp "+new AppUtils(context).formatNumber(String.valueOf( Double.parseDouble(filteredItems.get(pos).harga) * Double.parseDouble(filteredItems.get(pos).qty) )));

            // This is checked after the total so it can overwrite categoryText with harga alone
            // and qty as a percent, e.g. harga "5000" and qty "10" give "Rp " plus
            // formatNumber("5000.0") plus " (10%)".
            if (filteredItems.get(pos).id == "999998" ) {
                holder.nameText.setText("");
                holder.stockText.setText(filteredItems.get(pos).nama);
                holder.stockText.setTextColor(context.getResources().getColor(R.color.black));
                holder.categoryText.setText("Rp "+new AppUtils(context).formatNumber(String.valueOf(Double.parseDouble(filteredItems.get(pos).harga)))+" ("+filteredItems.get(pos).qty+"%)");
            }

            // Same as the branch above but with a leading minus sign before "Rp".
            if (filteredItems.get(pos).id == "999999" ) {
                holder.nameText.setText("");
                holder.stockText.setText(filteredItems.get(pos).nama);
                holder.stockText.setTextColor(context.getResources().getColor(R.color.black));
                holder.categoryText.setText("- Rp "+new AppUtils(context).formatNumber(String.valueOf(Double.parseDouble(filteredItems.get(pos).harga)))+" ("+filteredItems.get(pos).qty+"%)");
            }
        }

        //jika produk di klik maka ada ajang 2
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener==null){
                    return;
                }
                // pos is read against filteredItems at tap time; rebinding after each filter keeps
                // them aligned.
                clickListener.onItemClick(view, filteredItems.get(pos),  pos);
            }

        });

        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(longClickListener==null){
                    // With no long-press listener, returning true consumes the press so no tap
                    // follows.
                    return true;
                }
                longClickListener.onItemLongClick(view, filteredItems.get(pos),  pos);
                // false leaves the press unconsumed, so the tap listener also runs when the finger
                // lifts.
                return false;
            }
        });

    }

    @Override
    public CartAdapter.CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null since toString is called on it.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // An empty query points filteredItems back at the full items list.
                    filteredItems = items;
                } else {
                    List<Cart> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on nama: "gula" keeps "Gula Pasir" but
                    // drops "Kopi".
                    for (Cart row : items) {
                        // name match condition. this might differ depending on your requirement
                        if (row.nama.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filteredItems = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList; on an empty query this is the caller's items
                // list.
                filteredItems = (ArrayList<Cart>) results.values;
                notifyDataSetChanged();
            }
        };
    }


}
