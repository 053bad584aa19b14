/*
 * Creates or edits a customer through one form. The "customer" argument is JSON parsed into a
 * Supplier, and the "title" argument sets the heading. When the parsed record has an id, its
 * fields prefill the inputs and that id is kept for saving. Save validates the name, writes the
 * record through CustomerRepository.saveCustomer, reports the position set by setPosition to the
 * SaveListener and then leaves the screen. The listener and the position must be set before save
 * is pressed for the callback to carry them.
 */
package fy.penjualan.catatan.com.catatanpenjualan.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.inventory.CustomerRepository;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Supplier;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerEditDialog extends DialogFragment {

    private View view;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    private EditText noteInput;
    private TextView titleView;
    public SaveListener listener;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private CustomerRepository customerRepository;
    private List<Produk> products = new ArrayList<>();
    /**
     * Passed to saveCustomer as the id whenever the parsed customer has none, so new and existing
     * records go through the same call.
     */
    private String customerId = "null";
    private Supplier customer = new Supplier();
    private Gson gson = new Gson();
    /**
     * Handed back unchanged through onSaved and stays 0 unless setPosition is called.
     */
    private int position = 0;

    public CustomerEditDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        this.view = inflater.inflate(R.layout.fragment_add_customer, container, false);
        this.calendar = Calendar.getInstance();
        ((ImageButton) this.view.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerEditDialog.this.getActivity().onBackPressed();
            }
        });
        Bundle args = getArguments();
        customerRepository = new CustomerRepository(getContext());
        String sCustomer = args.getString("customer");
        String sTitle = args.getString("title");
        // This replaces the empty Supplier created at construction with the one sent by the
        // caller.
        customer = gson.fromJson(sCustomer, Supplier.class);

        nameInput = (EditText) this.view.findViewById(R.id.nama);
        phoneInput = (EditText) this.view.findViewById(R.id.hp);
        addressInput = (EditText) this.view.findViewById(R.id.alamat);
        noteInput = (EditText) this.view.findViewById(R.id.catatan);
        titleView = (TextView) this.view.findViewById(R.id.txtTitle);

        titleView.setText(sTitle);

        // Only the id decides whether the form is prefilled; the other fields are copied as they
        // are, even if some are null.
        if(customer.id!=null){
            customerId = customer.id;
            nameInput.setText(customer.nama);
            phoneInput.setText(customer.hp);
            addressInput.setText(customer.alamat);
            noteInput.setText(customer.catatan);
        }

        ((Button) this.view.findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String address = addressInput.getText().toString();
                String note = noteInput.getText().toString();

                // matches("") is true only for an empty string, so a name made only of spaces
                // passes; an empty name shows the error and stops before anything is saved.
                if (name.matches("")){
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                } else if(phone.matches("")){
                    phone = "-";
                }

                // The listener runs after saveCustomer returns and before the screen is left; with
                // no listener, the save still happens.
                customerRepository.saveCustomer(name, phone, address, note, customerId);
                if (listener!=null) {
                    listener.onSaved(position);
                }
                CustomerEditDialog.this.getActivity().onBackPressed();
            }
        });

        return this.view;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface SaveListener {
        void onSaved(int position);
    }
}
