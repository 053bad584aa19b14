/*
 * Collects a category name in a title-less dialog and saves it through CategoryDao. onCreateView
 * reads a title, an id and a starting name from the fragment arguments, fills the views and wires
 * the close and save buttons. A save with a non-empty name goes through saveCategory, which writes
 * the record, reports the stored position to the listener and closes the dialog with the
 * activity's back press. setListener and setPosition must be called before the user saves for the
 * callback to carry them.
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

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CategoryDialog extends DialogFragment 
{
    private View rootView;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private EditText nameInput;
    private TextView titleView;
    private List<Produk> products = new ArrayList<Produk>();
    private CategoryDao repository;
    private String name = "",categoryId = "",title = "";
    public OnSavedListener listener;
    private int position = 0;

    /**
     * Writes name under categoryId, then notifies the listener before the back press pops this
     * dialog, so the caller can refresh while the dialog is still attached.
     */
    private void saveCategory() 
    {
        repository.saveCategory(name, categoryId);
        if(listener != null)listener.onSaved(position);
        getActivity().onBackPressed();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.fragment_add_category, container, false);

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

        // The arguments bundle is read without a null check, so the caller must set it; "id" is
        // handed unchanged to saveCategory and "name" becomes the starting text.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        categoryId = bundle.getString("id");
        name = bundle.getString("name");

        repository = new CategoryDao(getContext());
        nameInput = (EditText) rootView.findViewById(R.id.edCategory);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);

        nameInput.setText(name);
        titleView.setText(title);

        ((Button) rootView.findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // Stores the typed text in the field, because saveCategory reads name rather than
                // the view.
                name = nameInput.getText().toString();

                // matches("") is true only for an empty string, so a name made of spaces is
                // accepted.
                if(name.matches(""))
                {
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }

                saveCategory();
            }
        });
        
        return rootView;
    }

    public void setListener(OnSavedListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Drops the window title so the layout's own txtTitle is the only heading.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The position is not used here except to be passed back through onSaved.
     */
    public void setPosition(int position)
    {
        this.position = position;
    }

    public interface OnSavedListener
    {
        void onSaved(int position);
    }
}
