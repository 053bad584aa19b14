/*
 * A dialog-styled form that creates or edits a person record with a name, phone and address, and
 * stores it through EmployeeDao.saveEmployee. onCreateView reads the "pegawai" JSON and the
 * "title" from the arguments bundle. If the decoded record has an id, it fills the fields from
 * that record. The save button checks the name and phone, stores the record, reports the value
 * from setPosition to the listener, then closes through the activity's back press. Arguments must
 * be set before the view is created, because the bundle is read with no null check.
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
import fy.penjualan.catatan.com.catatanpenjualan.database.EmployeeDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Pegawai;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerAddFragment extends DialogFragment {

    private View rootView;
    private EditText etNama;
    private EditText etAlamat;
    private EditText etHp;
    private EditText etCatatan;
    /**
     * Stays as the literal text "null" unless the decoded record carries an id, and is then passed
     * unchanged to saveEmployee.
     */
    private String pegawaiId = "null";
    private Pegawai pegawai = new Pegawai();
    private List<Produk> customers;
    private EmployeeDao customerStore;
    private Gson gson;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private TextView titleView;
    /**
     * Echoed back through listener.onSaved after a successful save; it stays 0 unless setPosition
     * is called.
     */
    private int position = 0;
    public OnSaveListener listener;
    public interface OnSaveListener{
        public void onSaved(int code);
    }

    public CustomerAddFragment() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.customers = new ArrayList<Produk>();
        this.gson = new Gson();
    }
    /**
     * String.matches needs the whole string to match the pattern, not just part of it, and data
     * must not be null.
     */
    private static boolean matches(String regex, String data)
    {
        return data.matches(regex);
    }
    // Indonesian mobile number: +62, 62 or 0, then 8 and 8 to 10 digits
    private boolean isValidPhone(String data)
    {
        // Example: "081234567890" passes (0, then 8, then ten digits), while "+6281234567" fails
        // because only seven digits follow the 8.
        return matches("(\\+?62|0)8([0-9]{8,10})", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_add_customer, container, false);
        this.calendar = Calendar.getInstance();
        ImageButton btclose = (ImageButton) this.rootView.findViewById(R.id.bt_close);
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
        Bundle bundle = this.getArguments();
        this.customerStore = new EmployeeDao(getContext());
        String pegawaiString = bundle.getString("pegawai");
        String title = bundle.getString("title");
        // With no "pegawai" argument, Gson returns null for a null string, and the pegawai.id
        // check below then throws.
        this.pegawai = gson.fromJson(pegawaiString,Pegawai.class);
        this.etNama = (EditText) this.rootView.findViewById(R.id.nama);
        this.etHp = (EditText) this.rootView.findViewById(R.id.hp);
        this.etAlamat = (EditText) this.rootView.findViewById(R.id.alamat);
        this.etCatatan = (EditText) this.rootView.findViewById(R.id.catatan);
        // Hidden, so the form shows only name, phone and address.
        this.etCatatan.setVisibility(View.GONE);
        this.titleView = (TextView) this.rootView.findViewById(R.id.txtTitle);
        this.titleView.setText(title);


        // A record with an id means edit mode: the id is kept so the save targets that record.
        if(this.pegawai.id != null){
            this.pegawaiId = this.pegawai.id;
            this.etNama.setText(this.pegawai.nama);
            this.etHp.setText(this.pegawai.hp);
            this.etAlamat.setText(this.pegawai.alamat);

        }

        Button btsave = (Button) this.rootView.findViewById(R.id.bt_save);
        btsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String nama = etNama.getText().toString();
                String hp = etHp.getText().toString();
                String alamat = etAlamat.getText().toString();
                String catatan = etCatatan.getText().toString();
                // matches("") is true only for an empty string, so a name of only spaces passes
                // this check.
                if(nama.matches("")){
                    etNama.setError("Tidak boleh kosong.");
                    etNama.requestFocus();
                    return;
                }
                if(hp.matches("")){
                    etHp.setError("Tidak boleh kosong.");
                    etHp.requestFocus();
                    return;
                }else{
                    // Any space, dash or other separator in the number makes it fail the pattern.
                    if(!isValidPhone(hp)){
                        etHp.setError("No. Handphone tidak valid");
                        etHp.requestFocus();
                        return;
                    }
                }
                // Reached only when every check passes; each failed check returns early with an
                // error on its field and nothing stored.
                customerStore.saveEmployee(nama,hp,alamat,pegawaiId);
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
        // The no-title feature must be requested before the dialog gets its content, so it is set
        // right after the base dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    public void setPosition(int pos){
        this.position = pos;
    }

}
