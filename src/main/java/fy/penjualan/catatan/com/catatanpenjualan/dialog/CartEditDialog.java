/*
 * Edits the quantity of one cart line or deletes that line. The "cart" argument is JSON parsed
 * into a Cart, whose qty prefills the input; the "title" argument sets the heading. Save rejects
 * an empty quantity and, for outgoing lines, a quantity above the product stock reported by
 * ProductDao, then reports the changed Cart to the EditListener without storing it. Delete goes
 * through confirmDelete, which removes the row through CartDao and reports the Cart with isDelete
 * set. Both paths return the position given by setPosition.
 */
package fy.penjualan.catatan.com.catatanpenjualan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.CartDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CartEditDialog extends DialogFragment {

    private View view;
    private EditText qtyInput;
    private TextView titleView;
    public EditListener listener;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private CartDao cartRepository;
    private List<Produk> products = new ArrayList<>();
    private String customerId = "null";
    private Gson gson = new Gson();
    private Cart cart;
    private int position = 0;

    public CartEditDialog() {
    }

    /**
     * Only the "Ya" button flags the Cart as deleted and removes the row by id; "Tidak" just
     * dismisses the prompt, so a later save still reports an edit.
     */
    private void confirmDelete(Cart cart){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cart.isDelete = true;
                // The listener is told after deleteCart returns, so the caller receives a Cart
                // whose row is already gone from storage.
                cartRepository.deleteCart(cart.id);
                if (listener!=null) {
                    listener.onCartChanged(position, cart);
                }
                CartEditDialog.this.getActivity().onBackPressed();
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog alertDialog = builder.setCancelable(true).setMessage("Hapus Transaksi " + cart.nama + " ?")
                .setPositiveButton("Ya", dialogClickListener)
                .setNegativeButton("Tidak", cancelListener).show();
        // The message view is looked up in the built dialog so that its text size can be set to
        // 12.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        this.view = inflater.inflate(R.layout.fragment_edit_pesanan, container, false);
        this.calendar = Calendar.getInstance();
        ((ImageButton) this.view.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartEditDialog.this.getActivity().onBackPressed();
            }
        });
        Bundle args = getArguments();
        String sCart = args.getString("cart");
        String sTitle = args.getString("title");
        // The save and delete handlers both work on this one object, so their changes modify it in
        // place rather than a copy.
        cart = gson.fromJson(sCart, Cart.class);
        cartRepository = new CartDao(getContext());

        qtyInput = (EditText) this.view.findViewById(R.id.qty);
        titleView = (TextView) this.view.findViewById(R.id.txtTitle);
        // qty is held as a String on Cart; it is shown as stored and only parsed for the stock
        // comparison.
        qtyInput.setText(cart.qty);
        titleView.setText(sTitle);

        ((Button) this.view.findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String qty = qtyInput.getText().toString();

                if (qty.matches("")){
                    qtyInput.setError("Tidak boleh kosong.");
                    qtyInput.requestFocus();
                    return;
                }

                ProductDao produkDao = new ProductDao(getContext());
                // Stock is read again on every save press, so any change since the dialog opened
                // is taken into account.
                String stok = produkDao.getStock(cart.produkId);
                // Outgoing goods may not exceed the available stock
                if(cart.type.matches("Barang Keluar")) {
                    // Both sides are parsed as doubles, so decimals compare correctly: with stok
                    // "5", qty "7" shows the message and keeps the dialog open, while "5" is
                    // accepted. Lines of any other type skip this check.
                    if (Double.parseDouble(qty) > Double.parseDouble(stok)) {
                        new AppUtils(getContext()).showErrorToast("Stok barang hanya tersedia " + stok);
                        return;
                    }
                }

                // The new quantity is set only on the in-memory Cart and handed to the listener;
                // this handler writes nothing to CartDao.
                cart.qty = qty;
                if (listener!=null) {
                    listener.onCartChanged(position, cart);
                }
                // Hides the soft keyboard tied to the qty field before the screen is left.
                InputMethodManager imm = (InputMethodManager) CartEditDialog.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(qtyInput.getWindowToken(), 0);

                CartEditDialog.this.getActivity().onBackPressed();
            }
        });

        ((Button) this.view.findViewById(R.id.hapus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(cart);
            }
        });

        return this.view;
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Returned unchanged in onCartChanged on both the save and delete paths, and it stays 0 unless
     * this setter is called.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Both outcomes call the same method with the same Cart; on the delete path, isDelete has been
     * set to true before the call.
     */
    public interface EditListener {
        void onCartChanged(int position, Cart cart);
    }
}
