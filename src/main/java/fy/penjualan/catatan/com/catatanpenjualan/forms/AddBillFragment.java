/*
 * Records a payment against an existing sale. It reads the sale (as POS JSON), the customer and
 * the bill total from the fragment arguments, and checks the amount the user enters. It then
 * writes a debt row through DebtDao and updates the sale's paid amount and status through
 * SalesDao. Finally it opens SuksesActivity and finishes the host activity. Three option
 * checkboxes exclude one another, and two of them open a customer picker dialog when no customer
 * id is known. Callers set the listener and position before showing, and onSaved hands that
 * position back unchanged.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.SuksesActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.CustomerDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.DebtDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.SalesDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.UnitDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POS;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddBillFragment extends DialogFragment {
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<Produk> products = new ArrayList<>();
    private String customerKey = "null";
    /**
     * An empty customerId means no customer is attached. The header text and both picker-opening
     * checkboxes test for exactly this empty value.
     */
    private String customerId = "", customerName = "", totalAmount = "";
    private EditText amountInput, noteInput;
    private TextView titleView, totalView, billView;
    private View rootView;
    private UnitDao repository;
    private Gson gson = new Gson();
    /**
     * This value is never changed here; it is only echoed to the listener through onSaved.
     */
    private int position = 0;
    private CheckBox checkSaldo, checkPaid, checkBl, checkPartial;
    public OnSaveListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_tagih, container, false);

        calendar = Calendar.getInstance();

        ImageButton closeButton = rootView.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The arguments bundle must exist. "userid" must be present because matches() is called on
        // customerId. "total" must parse as a double because the save button, the partial checkbox
        // and the header all parse it.
        Bundle mArgs = getArguments();
        String json = mArgs.getString("cart");
        String title = mArgs.getString("title");
        customerName = mArgs.getString("user");
        customerId = mArgs.getString("userid");
        totalAmount = mArgs.getString("total");
        // Without a cart argument this default POS(false) is the sale that gets charged and
        // updated.
        POS current = new POS(false);
        if (json != null) {
            // A TypeToken for a non-generic type gives the same Type as POS.class, so the cast is
            // only for the raw return value.
            Type type = new TypeToken<POS>() {
            }.getType();
            current = (POS) gson.fromJson(json, type);
        }

        repository = new UnitDao(getContext());

        amountInput = rootView.findViewById(R.id.txtUang);
        titleView = rootView.findViewById(R.id.txtTitle);
        noteInput = rootView.findViewById(R.id.txtKet);
        totalView = rootView.findViewById(R.id.txtTotal);
        billView = rootView.findViewById(R.id.txtTagihan);
        checkPaid = rootView.findViewById(R.id.checkLunas);
        checkSaldo = rootView.findViewById(R.id.bayarSB);
        checkPartial = rootView.findViewById(R.id.checkPas);
        checkBl = rootView.findViewById(R.id.checkBL);

        // These three options start hidden. Their listeners below only run if the boxes are
        // checked some other way, but they still keep the three options exclusive.
        checkSaldo.setVisibility(View.GONE);
        checkPaid.setVisibility(View.GONE);
        checkBl.setVisibility(View.GONE);

        // matches("") is true only for the empty string. The customer name is appended to the
        // header only when an id was passed in.
        if (!customerId.matches("")) {
            billView.setText("Total Tagihan  - " + customerName);
        }

        // Checking one of the three option boxes unchecks the other two, so at most one is checked
        // at any time.
        checkPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkSaldo.setChecked(false);
                    checkBl.setChecked(false);
                }
            }
        });

        checkSaldo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The picker opens only while no customer id is known. Choosing a customer
                    // there fills customerId, so checking again later does not reopen it.
                    if (customerId.matches("")) showCustomerPicker();
                    checkPaid.setChecked(false);
                    checkBl.setChecked(false);
                }
            }
        });

        checkBl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (customerId.matches("")) showCustomerPicker();
                    checkPaid.setChecked(false);
                    checkSaldo.setChecked(false);
                }
            }
        });

        titleView.setText(title);
        // Unchecking clears the amount. Checking fills in the total truncated to a whole number,
        // so a total of "150000.75" becomes "150000".
        checkPartial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                amountInput.setText("");
                if (isChecked) {
                    amountInput.setText(String.valueOf((int) Double.parseDouble(totalAmount)));
                }
            }
        });
        totalView.setText("Rp " + new AppUtils(getContext()).formatNumber(totalAmount));

        // A final copy is kept so the anonymous save listener can capture the parsed sale.
        final POS sales = current;

        //insert bill
        Button insertButton = rootView.findViewById(R.id.bt_save);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = amountInput.getText().toString();
                String note = noteInput.getText().toString();
                if (amount.matches("")) {
                    amountInput.setError("Tidak boleh kosong.");
                    amountInput.requestFocus();
                    return;
                }
                double total = Double.parseDouble(totalAmount);

                // Overpayment is refused before anything is written. For example, with a total of
                // 100000, an amount of 120000 shows the alert and returns without saving.
                if (Double.parseDouble(amount) > total) {
                    AlertDialog alert = new AlertDialog.Builder(getContext())
                            .setCancelable(true)
                            .setTitle("")
                            .setMessage("Uang diterima tidak boleh lebih besar dari total tagihan. ")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    // The message view can only be found after show(), which is why the text size
                    // is set afterwards.
                    TextView alertText = alert.findViewById(android.R.id.message);
                    alertText.setTextSize(12.0f);
                    return;
                }

                DebtDao debtRepository = new DebtDao(getContext());
                // The debt row takes its id, customer id and name from the sale itself. The amount
                // and note come from the inputs and the remaining fields are fixed strings.
                debtRepository.saveDebt(String.valueOf(sales.id), sales.pelanggan_id, sales.nama_pelanggan, amount, note, "Kredit", "Piutang", "null", "false");
                //update sales
                String status = sales.tipe_pembayaran;
                // The status becomes "Lunas" only when the amount equals the total exactly. Any
                // smaller amount keeps the sale's own tipe_pembayaran.
                if (Double.parseDouble(amount) == total) {
                    status = "Lunas";
                }
                SalesDao salesRepository = new SalesDao(getContext());
                // The new paid amount is the sale's existing uang_bayar plus this payment, written
                // back as a double string. For example, 50000 + 30000 is stored as "80000.0".
                salesRepository.updatePayment(String.valueOf(sales.id), String.valueOf(Double.parseDouble(sales.uang_bayar) + Double.parseDouble(amount)), status);

                //send user to success screen
                Intent intent = new Intent(getContext(), SuksesActivity.class);
                // The success screen receives the resulting status, the amount just paid and the
                // bill total.
                intent.putExtra("status", status);
                intent.putExtra("uang", amount);
                intent.putExtra("total", totalAmount);
                startActivity(intent);

                // The host activity is asked to finish before the listener is told, so the
                // listener runs while the activity is finishing.
                getActivity().finish();
                if (listener != null) {
                    listener.onSaved(position);
                }
                getActivity().finish();
            }
        });

        return rootView;
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    /**
     * Loads every customer row through CustomerDao, taking index 0 as the id and index 1 as the
     * name, and lists the names in a plain Dialog. Tapping a name stores that customer and updates
     * the header. The add icon opens CustomerDialog instead and reopens this picker after a
     * customer is saved.
     */
    private void showCustomerPicker() {

        CustomerDao repository = new CustomerDao(getContext());
        final ArrayList<String[]> query = repository.getAllCustomers();
        final Dialog customerPicker = new Dialog(getContext());
        customerPicker.setContentView(R.layout.dialog_pelanggan);
        // Integer division drops the remainder before multiplying, so a screen width of 1080 gives
        // a window width of 1000.
        customerPicker.getWindow().setLayout(AppUtils.getScreenWidth(getContext())/100*100, WindowManager.LayoutParams.WRAP_CONTENT);
        customerPicker.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = customerPicker.findViewById(R.id.listView);
        TextView title = customerPicker.findViewById(R.id.dialogTitle);
        title.setText("Pelanggan");
        View iconAdd = customerPicker.findViewById(R.id.iconAdd);
        iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerPicker.dismiss();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                CustomerDialog fragmentDialog = new CustomerDialog();
                // 300 marks this request, so the listener below reopens the picker only when
                // CustomerDialog reports that same position.
                fragmentDialog.setPosition(300);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle mArgs = new Bundle();
                mArgs.putString("title", "Tambah Pelanggan");
                mArgs.putString("customer", new Gson().toJson(new Customer()));
                fragmentDialog.setArguments(mArgs);
                // The dialog is placed over the activity's content view and added to the back
                // stack, so pressing back removes it.
                transaction.add(android.R.id.content, fragmentDialog).addToBackStack(null).commit();

                // reopen the picker once the new customer has been saved
                fragmentDialog.setListener(new CustomerDialog.OnSavedListener() {
                    @Override
                    public void onSaved(int position) {
                        if (position == 300) showCustomerPicker();
                    }
                });
            }
        });

        final ArrayList<String> names = new ArrayList<>();
        final List<Customer> customers = new ArrayList<>();
        for (int i = 0; i < query.size(); i++) {
            String[] row = query.get(i);
            Customer customer = new Customer();
            customer.id = row[0];
            customer.nama = row[1];

            customers.add(customer);
            names.add(customer.nama);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.list_item, names);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long l) {
                customerPicker.dismiss();
                // The header is reset first. The chosen name is added only when the tapped index
                // is within the loaded rows; customers was built one-for-one from query, so their
                // indexes match.
                billView.setText("Total Tagihan");
                if (i < query.size()) {
                    customerId = customers.get(i).id;
                    customerName = customers.get(i).nama;
                    billView.setText("Total Tagihan  - " + customerName);
                }
            }
        });

        customerPicker.show();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    /**
     * Stores the value that onSaved passes back. Nothing in this class reads or changes it
     * otherwise.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The callback runs after a payment has been saved, receiving the position set through
     * setPosition.
     */
    public interface OnSaveListener {
        void onSaved(int position);
    }
}
