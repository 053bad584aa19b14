/*
 * A dialog that creates or renames a saving account under a parent account. onCreateView reads a
 * JSON SavingAccount, the parent's "id_account" and a title from the arguments. When the
 * SavingAccount has a name, the dialog edits that record. On save it checks the name, writes
 * through SavingAccountDao, tells the optional listener, and closes through the host activity's
 * back handling.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.SavingAccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;

public class AddSavingFragment extends DialogFragment {
    private View rootView;
    private EditText nameInput;
    /**
     * Keeps the literal string "null" unless an existing saving account is loaded, and goes to
     * save as the record's own id.
     */
    private String accountId = "null";
    private Gson gson = new Gson();
    private TextView titleView;
    private int position = 0;
    /**
     * Optional; checked at save time, so set it through setListener before the user saves.
     */
    public OnSavingAddedListener listener;

    public interface OnSavingAddedListener{
        void onSavingAdded(int position, String nama);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_saving, container, false);

        ImageButton buttonClose = (ImageButton)rootView.findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        Bundle bundle = getArguments();
        String data = bundle.getString("data");
        // Final so the save click can read it; every save from this dialog goes under this parent
        // id.
        final String idAccount = bundle.getString("id_account");
        String title = bundle.getString("title");

        final SavingAccount savingAccount = gson.fromJson(data, SavingAccount.class);
        nameInput = (EditText)rootView.findViewById(R.id.nama);

        titleView = (TextView)rootView.findViewById(R.id.txtTitle);
        titleView.setText(title);

        // Edit mode rests on the name being non-null, and only then is the id copied from the same
        // object.
        if(savingAccount.name != null){
            accountId = String.valueOf(savingAccount.id);
            nameInput.setText(savingAccount.name);
        }

        Button btSave = (Button)rootView.findViewById(R.id.bt_save);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nama = nameInput.getText().toString();

                // Only an exactly empty string is refused; spaces alone pass.
                if(nama.matches("")){
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }

                SavingAccountDao savingAccountDao = new SavingAccountDao(getContext());
                // Argument order is parent account id, new name, then this record's id or "null".
                savingAccountDao.save(idAccount, nama, accountId);

                if(listener!=null){
                    // The listener gets the position from setPosition and the name just saved.
                    listener.onSavingAdded(position, nama);
                }

                getActivity().onBackPressed();
            }
        });


        return rootView;
    }

    public void setListener(OnSavingAddedListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    public void setPosition(int position){
        // Stored only to be echoed back in onSavingAdded; defaults to 0.
        this.position = position;
    }
}
