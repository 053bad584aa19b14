/*
 * A dialog that records or edits one cash-flow transaction for a saving account. The fields are
 * type, category, amount and description. onCreateView reads the saving account, an optional
 * existing transaction and a title from the arguments. A transaction with an amount fills the
 * fields and keeps its own id, relation and source. The type picker holds two fixed values;
 * choosing one clears the category, and the category picker then lists only categories of the
 * current type. Save checks the four values in order, writes through TransactionDao using ids from
 * the saving account, tells the optional listener, and closes through the host activity's back
 * handling.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.CategoryCashFlow;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Transactions;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddTransactionFragment extends DialogFragment {
    private View rootView;
    /**
     * Filled from the inputs only when save is pressed; not read anywhere else.
     */
    private String amount, description;
    private EditText amountInput, descInput, typeInput;
    /**
     * Literal "null" for a new transaction, replaced by the stored id only in edit mode.
     */
    private String transactionId = "null";
    /**
     * Defaults for a new entry; edit mode overwrites both with the transaction's own values.
     */
    private String idRelasi = "", source = "CASHFLOW";
    private Gson gson = new Gson();
    private TextView titleView;
    private int position = 0;
    public OnTransactionAddedListener listener;
    private EditText categoryInput;
    /**
     * category, type and categoryId hold the current picks; validation checks these fields, not
     * the EditText text, so typing into the type or category box has no effect on what is saved.
     */
    private String category = "";
    private String type = "";
    private String categoryId = "null";

    public interface OnTransactionAddedListener{
        void onTransactionAdded(int position, String nama);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_transaction, container, false);

        ImageButton buttonClose = (ImageButton)rootView.findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // Expects "data" as a SavingAccount in JSON, "transaction" as a Transactions in JSON
        // (empty of values for a new entry), and "title"; "id_account" is read but not passed to
        // save.
        Bundle bundle = getArguments();
        String data = bundle.getString("data");
        final String idAccount = bundle.getString("id_account");
        String transaksi = bundle.getString("transaction");
        String title = bundle.getString("title");

        final SavingAccount savingAccount = gson.fromJson(data, SavingAccount.class);
        final Transactions transactions = gson.fromJson(transaksi, Transactions.class);
        titleView = (TextView)rootView.findViewById(R.id.txtTitle);
        typeInput = (EditText)rootView.findViewById(R.id.edTipe);
        amountInput = (EditText)rootView.findViewById(R.id.edNominal);
        descInput = (EditText)rootView.findViewById(R.id.edKet);
        categoryInput = (EditText)rootView.findViewById(R.id.edKategori);

        titleView.setText(title);

        // A non-null amount is the only test for edit mode; all the chosen-state fields are then
        // seeded too, so save works without picking again.
        if(transactions.amount != null){
            transactionId = String.valueOf(transactions.id);
            idRelasi = transactions.idRelasi;
            source = transactions.source;
            typeInput.setText(transactions.type);
            categoryInput.setText(transactions.category);
            amountInput.setText(transactions.amount);
            descInput.setText(transactions.desc);
            type = transactions.type;
            category = transactions.category;
            // String.valueOf turns a missing categoryId into "null", the same form a new
            // transaction starts with.
            categoryId = String.valueOf(transactions.categoryId);
        }

        Button btSave = (Button)rootView.findViewById(R.id.bt_save);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount is taken as raw text and saved as typed; no number parsing happens here.
                amount = amountInput.getText().toString();
                description = descInput.getText().toString();

                // Checks run type, category, amount, description; the first empty one gets the
                // error and focus, and nothing is saved.
                if(type.matches("")){
                    typeInput.setError("Tidak boleh kosong,");
                    typeInput.requestFocus();
                    return;
                }else if(category.matches("")){
                    categoryInput.setError("Tidak boleh kosong,");
                    categoryInput.requestFocus();
                    return;
                }else if(amount.matches("")){
                    amountInput.setError("Tidak boleh kosong,");
                    amountInput.requestFocus();
                    return;
                }else if(description.matches("")){
                    descInput.setError("Tidak boleh kosong,");
                    descInput.requestFocus();
                    return;
                }else{
                    TransactionDao transactionDao = new TransactionDao(getContext());
                    // The ids come from the saving account: its accountId and its own id. A new
                    // transaction gets an empty relation and "CASHFLOW"; an edited one keeps its
                    // own, so a POS entry stays linked to its sale.
                    transactionDao.save(String.valueOf(savingAccount.accountId), String.valueOf(savingAccount.id), categoryId, type, amount, description, idRelasi, source, transactionId);

                    if(listener!=null){
                        // Always sends an empty name; only the position carries information.
                        listener.onTransactionAdded(position, "");
                    }
                    getActivity().onBackPressed();
                }



            }
        });

        // Both pickers open only on ACTION_DOWN and return false, so the EditText still takes
        // focus normally.
        typeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    showTypeDialog();
                }
                return false;
            }
        });

        categoryInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    showCategoryDialog();
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * Same fixed "Pemasukan"/"Pengeluaran" picker as for categories, except that a pick also
     * clears the category.
     */
    private void showTypeDialog() {
        final Dialog dialogType = new Dialog(getContext());
        dialogType.setContentView(R.layout.dialog_category_cashflow);
        Window window = dialogType.getWindow();
        new AppUtils(getContext());
        // Width rounds down to whole hundreds, e.g. 720 px gives 700 px.
        window.setLayout(AppUtils.getScreenWidth(getContext())/100*100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogType.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = (ListView)dialogType.findViewById(R.id.listView);
        TextView dialogTitle = (TextView)dialogType.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Tipe");
        final ArrayList<String> items = new ArrayList<>();
        items.add("Pemasukan");
        items.add("Pengeluaran");
        ArrayAdapter<String> itemsadapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, items);
        listView.setAdapter(itemsadapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = items.get(position);
                typeInput.setText(type);
                // a new type needs a category of that type to be picked again
                categoryInput.setText("");
                category = "";
                dialogType.dismiss();
            }
        });
        dialogType.show();
    }

    /**
     * Lists the categories whose type matches the current pick; the query runs each time the
     * dialog opens, so it follows any type change.
     */
    private void showCategoryDialog() {
        final Dialog dialogCategory = new Dialog(getContext());
        dialogCategory.setContentView(R.layout.dialog_category);
        Window window = dialogCategory.getWindow();
        new AppUtils(getContext());
        window.setLayout(AppUtils.getScreenWidth(getContext())/100*100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogCategory.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = (ListView)dialogCategory.findViewById(R.id.listView);
        TextView dialogTitle = (TextView)dialogCategory.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Kategori");
        final ArrayList<String> items = new ArrayList<>();

        CategoryDao categoryDao = new CategoryDao(getContext());
        // The type is trimmed before the lookup, so leading or trailing spaces in the stored type
        // do not change the result.
        final List<CategoryCashFlow> categories = categoryDao.findByType(type.trim());

        // items is built in the same order as categories, so a list position indexes both lists
        // alike.
        for (CategoryCashFlow category : categories){
            items.add(category.nama);
        }

        ArrayAdapter<String> itemsadapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, items);
        listView.setAdapter(itemsadapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the name used by validation and the id sent to save; the name on screen
                // follows.
                category = categories.get(position).nama;
                categoryId = categories.get(position).id;
                categoryInput.setText(category);
                dialogCategory.dismiss();
            }
        });
        dialogCategory.show();
    }

    public void setListener(OnTransactionAddedListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    /**
     * Echoed back in onTransactionAdded; stays 0 unless set before save.
     */
    public void setPosition(int position){
        this.position = position;
    }
}
