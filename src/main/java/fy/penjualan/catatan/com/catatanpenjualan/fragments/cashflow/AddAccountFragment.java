/*
 * A dialog that creates or renames a cash-flow account from one name field. onCreateView reads a
 * JSON Account and a title from the arguments. An Account with an id switches the dialog to
 * editing that record. On save it checks the name, writes it through AccountDao with the
 * "CASHFLOW" label, tells the optional listener, and closes through the host activity's back
 * handling. Call setListener and setPosition before the user presses save, because the click reads
 * both fields at that moment.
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
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.AccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Account;

public class AddAccountFragment extends DialogFragment {
    private View rootView;
    private EditText nameInput;
    /**
     * Stays the literal string "null" for a new account and is passed to save unchanged; only an
     * Account with an id replaces it.
     */
    private String accountId = "null";
    private Gson gson = new Gson();
    private TextView titleView;
    private int position = 0;
    /**
     * Optional; when null, save still writes and closes but nobody is told.
     */
    public OnAccountAddedListener listener;

    public interface OnAccountAddedListener{
        void onAccountAdded(int position, String nama);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_account, container, false);

        ImageButton buttonClose = (ImageButton)rootView.findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling rather than dismiss(), for
                // both the close button and a successful save.
                getActivity().onBackPressed();
            }
        });


        // The arguments must be set before the view is built, with "data" holding an Account as
        // JSON and "title" the heading text.
        Bundle bundle = getArguments();
        String data = bundle.getString("data");
        String title = bundle.getString("title");

        Account account = gson.fromJson(data, Account.class);
        nameInput = (EditText)rootView.findViewById(R.id.nama);

        titleView = (TextView)rootView.findViewById(R.id.txtTitle);
        titleView.setText(title);

        // A non-null id is the only sign of edit mode; the stored name is then shown for change.
        if(account.id != null){
            accountId = String.valueOf(account.id);
            nameInput.setText(account.name);
        }

        Button btSave = (Button)rootView.findViewById(R.id.bt_save);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nama = nameInput.getText().toString();

                // Only a completely empty string fails here, so a name of "  " passes and is saved
                // as typed.
                if(nama.matches("")){
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }

                AccountDao accountDao = new AccountDao(getContext());
                // The write happens before the listener call, so the listener sees the saved name.
                accountDao.save(nama, "CASHFLOW", accountId);

                if(listener!=null){
                    listener.onAccountAdded(position, nama);
                }

                getActivity().onBackPressed();
            }
        });


        return rootView;
    }

    public void setListener(OnAccountAddedListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Drops the dialog's own title bar, so the layout's txtTitle is the only heading; it is
        // done here because window features must be requested before content is set.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    /**
     * The value is handed back unchanged in onAccountAdded, so the caller can tell which row it
     * opened this dialog for.
     */
    public void setPosition(int position){
        this.position = position;
    }
}
