/*
 * Edits or creates a discount given as a name and an amount, in a title-less dialog. The caller
 * passes the discount as JSON under "discount" and a heading under "title". Gson turns the JSON
 * into a Discount. When the discount has an id, the inputs and the heading are filled and that id
 * is kept for the save. Save requires both fields, hands them with discountId to
 * DiscountDao.saveDiscount, notifies the listener with the stored position and closes through the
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
import fy.penjualan.catatan.com.catatanpenjualan.database.DiscountDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Discount;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiscountDialog extends DialogFragment 
{
    private View rootView;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private EditText nameInput, amountInput;
    private TextView titleView;
    private List<Produk> products = new ArrayList<Produk>();
    /**
     * "null" stays as the id for a new discount and is what gets passed to save.
     */
    private String discountId = "null";
    private Gson gson = new Gson();
    private DiscountDao repository;
    public OnSavedListener listener;
    private int position = 0;
    private Discount discount;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.fragment_add_discount, container, false);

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

        // The arguments must hold a JSON object under "discount"; one without an id, such as "{}",
        // opens the form for a new discount.
        Bundle bundle = getArguments();
        
        String json = bundle.getString("discount");
        String title = bundle.getString("title");

        discount = gson.fromJson(json,Discount.class);
        repository = new DiscountDao(getContext());

        nameInput = (EditText) rootView.findViewById(R.id.nama);
        amountInput = (EditText) rootView.findViewById(R.id.jumlah);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);

        // The title from the arguments is applied only inside this branch, so for a new discount
        // the title view keeps whatever text the layout gives it.
        if(discount.id != null)
        {
            discountId = discount.id;

            nameInput.setText(discount.nama);
            amountInput.setText(discount.jumlah);

            titleView.setText(title);
        }
        
        ((Button) rootView.findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // Both values are read as typed strings; the amount goes to saveDiscount as text
                // without any numeric parsing here.
                String nama = nameInput.getText().toString(),jumlah = amountInput.getText().toString();

                // Each check uses matches(""), which rejects only empty input. The name is checked
                // first, so with both fields empty only the name shows the error.
                if(nama.matches(""))
                {
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }
                
                if(jumlah.matches(""))
                {
                    amountInput.setError("Tidak boleh kosong.");
                    amountInput.requestFocus();
                    return;
                }

                // discountId is either the existing discount's id or the string "null" for a new
                // one.
                repository.saveDiscount(nama, jumlah, discountId);

                // Notifies the caller before the back press removes this dialog.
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
     * Callback that hands back the position set through setPosition after a successful save.
     */
    public interface OnSavedListener
    {
        void onSaved(int position);
    }
}
