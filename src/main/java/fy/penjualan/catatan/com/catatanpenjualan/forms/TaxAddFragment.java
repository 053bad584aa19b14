/*
 * A form that creates or edits a tax with a name, an amount and a default flag, stored through
 * TaxDao.saveTax. onCreateView decodes the "tax" JSON from the arguments. If that tax has an id,
 * it fills the fields and shows the passed title. The checkbox listener keeps isDefaultValue in
 * step with the box. Save checks that name and amount are not empty, stores the tax, reports the
 * value from setPosition to the listener, then closes through the activity's back press.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.TaxDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Tax;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaxAddFragment extends DialogFragment {

    private View rootView;
    private EditText etNama;
    private EditText etJumlah;
    /**
     * Stays as the literal "null" for a new tax, and takes the decoded id in edit mode.
     */
    private String taxId = "null";
    private Tax tax;
    private CheckBox isDefaultCheck;
    /**
     * The "TRUE"/"FALSE" string that saveTax receives. It is changed only by the checkbox
     * listener, so it is "FALSE" unless the box is checked.
     */
    private String isDefaultValue = "FALSE";
    private List<Produk> produks;
    private TaxDao taxStore;
    private Gson gson;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private TextView titleView;
    private int position = 0;
    public OnSaveListener listener;
    public interface OnSaveListener{
        public void onSaved(int code);
    }

    public TaxAddFragment() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.produks = new ArrayList<Produk>();
        this.gson = new Gson();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_add_tax, container, false);
        this.calendar = Calendar.getInstance();
        ImageButton btclose = (ImageButton) this.rootView.findViewById(R.id.bt_close);
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
        Bundle bundle = this.getArguments();

        String taxString = bundle.getString("tax");
        String title = bundle.getString("title");
        // With no "tax" argument, Gson returns null and the tax.id check below throws.
        this.tax = gson.fromJson(taxString,Tax.class);
        this.taxStore = new TaxDao(getContext());
        this.etNama = (EditText) this.rootView.findViewById(R.id.nama);
        this.etJumlah = (EditText) this.rootView.findViewById(R.id.jumlah);
        this.titleView = (TextView) this.rootView.findViewById(R.id.txtTitle);

        this.isDefaultCheck = (CheckBox) this.rootView.findViewById(R.id.isDefault);
        // The listener is attached before the edit-mode setChecked(true) below, so editing a
        // default tax starts with isDefaultValue already "TRUE".
        this.isDefaultCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isDefaultValue = "FALSE";
                if(isChecked==true){
                    isDefaultValue = "TRUE";
                }
            }
        });
        if(this.tax.id!= null){
            this.taxId = this.tax.id;
            this.etNama.setText(this.tax.nama);
            this.etJumlah.setText(this.tax.jumlah);
            // The title is set only in edit mode; a new tax keeps whatever text the layout gives
            // the title view.
            this.titleView.setText(title);
            if(this.tax.isDefault == true){
                this.isDefaultCheck.setChecked(true);
            }
        }
        Button btsave = (Button) this.rootView.findViewById(R.id.bt_save);
        btsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String nama = etNama.getText().toString();
                String jumlah = etJumlah.getText().toString();

                // Only emptiness is checked: a name of spaces or a non-numeric amount such as
                // "abc" still reaches saveTax.
                if(nama.matches("")){
                    etNama.setError("Tidak boleh kosong.");
                    etNama.requestFocus();
                    return;
                }
                if(jumlah.matches("")){
                    etJumlah.setError("Tidak boleh kosong.");
                    etJumlah.requestFocus();
                    return;
                }
                // Reached only after both checks pass, so a failed check leaves nothing stored and
                // the form open.
                taxStore.saveTax(nama,jumlah,isDefaultValue,taxId);
                if(listener != null){
                    listener.onSaved(position);
                }
                getActivity().onBackPressed();

            }
        });
        return this.rootView;
    }
    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    /**
     * The value stored here is passed back through listener.onSaved after a save.
     */
    public void setPosition(int pos){
        this.position = pos;
    }

}
