/*
 * Edits the quantity of one cart line or deletes that line. The cart line arrives as JSON in the
 * arguments and its quantity is prefilled. Saving requires a non-empty quantity that is no larger
 * than the product's current stock from ProductDao, then writes through CartDao.saveCart with
 * status "open". Deleting asks for confirmation before calling CartDao.deleteCart. Both paths
 * notify the listener with the stored position and then close through the activity's back action.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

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

public class EditCartFragment extends DialogFragment {
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<Produk> products = new ArrayList<>();
    private TextView titleView;
    /**
     * This field is never read; the save and delete calls use cart.id directly.
     */
    private String cartId = "null";
    private EditText qtyInput;
    private View rootView;
    private CartDao cartRepository;
    private Gson gson = new Gson();
    private Cart cart;
    private int position = 0;
    public EditCartFragment.OnSaveListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_pesanan, container, false);

        calendar = Calendar.getInstance();

        ImageButton closeButton = rootView.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Bundle mArgs = getArguments();
        String json = mArgs.getString("cart");
        String title = mArgs.getString("title");
        // The "cart" argument must parse to a Cart, because cart.qty and cart.id are read from it
        // without a null check.
        cart = gson.fromJson(json, Cart.class);

        cartRepository = new CartDao(getContext());
        qtyInput = rootView.findViewById(R.id.qty);
        titleView = rootView.findViewById(R.id.txtTitle);

        qtyInput.setText(cart.qty);
        titleView.setText(title);

        //save cart
        Button insertButton = rootView.findViewById(R.id.bt_save);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qty = qtyInput.getText().toString();
                if (qty.matches("")) {
                    qtyInput.setError("Tidak boleh kosong.");
                    qtyInput.requestFocus();
                    return;
                }

                ProductDao repository = new ProductDao(getContext());
                // Stock is read again at save time rather than taken from the cart JSON, so
                // changes made since the cart line was added are respected.
                String stock = repository.getStock(cart.produkId);

                // The quantity and stock are compared as doubles. With stock "5", a quantity of 6
                // shows the toast and saves nothing, while exactly 5 is accepted.
                if (Double.parseDouble(qty) > Double.parseDouble(stock)) {
                    new AppUtils(getContext()).showErrorToast("Stok barang hanya tersedia " + stock);
                    return;
                }

                // Only the quantity comes from the input. The name, product id, price, buy price
                // and the line's own id are taken unchanged from the parsed cart.
                cartRepository.saveCart(cart.nama, cart.produkId, cart.nama, qty, cart.harga, "", "", "open", cart.hargaBeli, cart.id);
                if (listener != null) {
                    listener.onSaved(position);
                }
                // The keyboard opened for the quantity field is hidden before the dialog closes,
                // so it does not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(qtyInput.getWindowToken(), 0);
                getActivity().onBackPressed();
            }
        });

        Button removeButton = rootView.findViewById(R.id.hapus);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(cart);
            }
        });

        return rootView;
    }


    /**
     * Shows a confirmation alert. Only the positive button deletes the line, notifies the listener
     * and closes this fragment; the negative button just dismisses the alert and leaves the
     * fragment open.
     */
    private void showDeleteDialog(final Cart cart) {
        AlertDialog alert = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setMessage("Hapus Pesanan " + cart.nama + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        cartRepository.deleteCart(cart.id);
                        if (listener != null) {
                            listener.onSaved(position);
                        }
                        getActivity().onBackPressed();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .show();
        // The message view exists only after the dialog is shown, so this lookup must come after
        // show().
        TextView alertText = alert.findViewById(android.R.id.message);
        alertText.setTextSize(12.0f);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Set this before showing, otherwise saves and deletes happen without any callback.
     */
    public void setListener(EditCartFragment.OnSaveListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The callback fires after both a save and a delete, so the receiver cannot tell which of the
     * two happened.
     */
    public interface OnSaveListener {
        void onSaved(int position);
    }
}
