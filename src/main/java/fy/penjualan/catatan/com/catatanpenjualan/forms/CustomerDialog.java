/*
 * Edits or creates a customer in a title-less dialog. The caller passes the customer as JSON under
 * "customer" and a heading under "title". Gson turns the JSON into a Customer. If that customer
 * has an id, the form is pre-filled and the id is kept for the save. Otherwise customerId stays
 * the string "null". Save requires a name, replaces an empty phone with "-", calls
 * CustomerDao.saveCustomer, notifies the listener with the stored position and closes through the
 * activity's back press.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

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
import fy.penjualan.catatan.com.catatanpenjualan.database.CustomerDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerDialog extends DialogFragment 
{
    private View rootView;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private EditText nameInput, phoneInput, addressInput, noteInput;
    private TextView titleView;
    private List<Produk> products = new ArrayList<Produk>();
    /**
     * The literal string "null", not a null reference, is what saveCustomer receives for a
     * customer without an id.
     */
    private String customerId = "null";
    private Customer customer = new Customer();
    private CustomerDao repository;
    public OnSavedListener listener;
    private Gson gson = new Gson();
    private int position = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.fragment_add_customer, container, false);

        calendar = Calendar.getInstance();

        ImageButton buttonHome = (ImageButton) rootView.findViewById(R.id.bt_close);
        buttonHome.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                getActivity().onBackPressed();
            }
        });

        // The arguments must contain a JSON object under "customer"; for example "{}" gives a
        // Customer whose id is null, which opens an empty form for a new entry.
        Bundle bundle = getArguments();
        repository = new CustomerDao(getContext());

        String json = bundle.getString("customer");
        String title = bundle.getString("title");

        customer = gson.fromJson(json,Customer.class);

        nameInput = (EditText) rootView.findViewById(R.id.nama);
        phoneInput = (EditText) rootView.findViewById(R.id.hp);
        addressInput = (EditText) rootView.findViewById(R.id.alamat);
        noteInput = (EditText) rootView.findViewById(R.id.catatan);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);

        titleView.setText(title);

        // Only a customer with an id is treated as existing; its id replaces "null" so the save
        // targets that record.
        if(customer.id != null)
        {
            customerId = customer.id;

            nameInput.setText(customer.nama);
            phoneInput.setText(customer.hp);
            addressInput.setText(customer.alamat);
            noteInput.setText(customer.catatan);
        }
        
        ((Button) rootView.findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // All four fields are read at click time, so edits made after the form opened are
                // what get saved.
                String nama = nameInput.getText().toString(),hp = phoneInput.getText().toString();
                String alamat = addressInput.getText().toString(),catatan = noteInput.getText().toString();

                // Only the name is required; matches("") rejects just the empty string, so blank
                // spaces pass.
                if(nama.matches(""))
                {
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }
                
                // An empty phone is stored as "-", while address and note may be saved empty.
                if(hp.matches(""))hp = "-";
                
                repository.saveCustomer(nama, hp, alamat, catatan, customerId);

                // The listener runs before the back press, so the caller learns of the save while
                // this dialog still exists.
                if(listener != null)listener.onSaved(position);
                
                getActivity().onBackPressed();
            }
        });
        
        return rootView;
    }

    public void setListener(OnSavedListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Removes the window title so the layout's txtTitle serves as the heading.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * Callback through which the caller gets back the position it set with setPosition after a
     * successful save.
     */
    public interface OnSavedListener
    {
        void onSaved(int position);
    }
}
