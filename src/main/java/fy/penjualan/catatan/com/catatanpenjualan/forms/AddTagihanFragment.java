/*
 * Records a sale as a bill for a cart passed in as JSON. The user enters the money received, picks
 * a payment status with three check boxes that exclude each other, and picks a customer when the
 * bill is not fully paid. onCreateView reads the cart, total and customer from the fragment
 * arguments into fields. The check box listeners and showPelangganDialog keep userId and userName
 * current, and the save handler reads them when it runs. Saving checks the money against the
 * total, sums the cart lines, writes the sale through SalesDao, notifies resultListener with
 * resultCode, opens SuksesActivity with the cart and finishes the host activity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.SuksesActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.CustomerDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.SalesDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.UnitDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddTagihanFragment extends android.support.v4.app.DialogFragment {

    private View rootView;
    /**
     * Code handed back through resultListener after a save; it stays 0 unless setResultCode is
     * called first.
     */
    private int resultCode = 0;
    /**
     * Optional callback run once a sale is saved, before the success screen starts; a null
     * listener is skipped.
     */
    public OnTagihanSavedListener resultListener;
    public interface OnTagihanSavedListener {
        public void onResult(int result);
    }
    private EditText uangInput, keteranganInput;
    private TextView titleView, totalView, tagihanView;
    private ProgressDialog loadingDialog;
    private CheckBox lunasCheckBox, pasCheckBox, bayarSebagianCheckBox, belumLunasCheckBox;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private List<Cart> cartItems;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private UnitDao cartDatabase;
    private List<Produk> produkList = new ArrayList<>();
    /**
     * Passed unchanged as a fixed argument to saveSale in both save paths.
     */
    private String placeholder = "null";
    /**
     * Selected customer id, where an empty string means no customer; the unpaid statuses refuse to
     * save without one. It starts from the "userid" argument and is replaced when a customer is
     * picked.
     */
    private String userId = "";
    private String userName = "";
    /**
     * Bill total kept as text from the "total" argument; every comparison and the sisa calculation
     * parse it with Double.parseDouble, so it must hold a number.
     */
    private String totalTagihan = "";

    /**
     * Opens a list of all customers; picking one sets userId and userName and shows the name
     * beside the bill total. The add icon replaces this list with a CustomerDialog and reopens the
     * list after a save, so the new customer can then be chosen.
     */
    private void showPelangganDialog(){
       // Each row is a String array with the id at index 0 and the name at index 1.
       final ArrayList<String[]> customers = new CustomerDao(getContext()).getAllCustomers();
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_pelanggan);
        // Integer division rounds the screen width down to a whole hundred pixels, e.g. 1080
        // becomes 1000; the height wraps the list.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(getContext()) /100*100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = (ListView)dialog.findViewById(R.id.listView);
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Pelanggan");
        dialog.findViewById(R.id.iconAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                FragmentManager fm = getActivity().getSupportFragmentManager();
                CustomerDialog fragment = new CustomerDialog();
                // onSaved below reopens the picker only when code 300 comes back, the same value
                // set here.
                fragment.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle args = new Bundle();
                args.putString("title", "Tambah Pelanggan");
                // An empty Customer serialized to JSON gives the dialog a blank record to fill.
                args.putString("customer", new com.google.gson.Gson().toJson(new Customer()));
                fragment.setArguments(args);
                ft.add(android.R.id.content, fragment).addToBackStack(null).commit();

                // Attached after commit; onSaved can only fire once the user has filled in and
                // saved the form.
                fragment.setListener(new CustomerDialog.OnSavedListener() {
                    @Override
                    public void onSaved(int code) {
                        if(code == 300){
                            showPelangganDialog();
                        }
                    }
                });
            }
        });
        // The names and customerList are filled in the same order, so a list position maps
        // straight to its Customer.
        ArrayList<String> name = new ArrayList<>();
        final List<Customer> customerList = new ArrayList<>();
        for(int i=0; i< customers.size(); i++){
            String[] data = customers.get(i);
            Customer customer = new Customer();
            customer.id = data[0];
            customer.nama = data[1];
            customerList.add(customer);
            name.add(customer.nama);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, name);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The label is reset first and then rewritten with the name of the chosen
                // customer.
                tagihanView.setText("Total Tagihan");
                if(i < customers.size()){
                    userId = customerList.get(i).id;
                    userName = customerList.get(i).nama;
                    tagihanView.setText("Total Tagihan  - " + userName);
                }
            }
        });
        dialog.show();

    }

    /**
     * Builds the form from the arguments "cart" (a JSON list of Cart), "title", "user", "userid"
     * and "total". Every listener reads the shared fields when its event fires, so a customer
     * picked later is seen by the save handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_tagih, container, false);
        calendar = Calendar.getInstance();
        ImageButton buttonClose = (ImageButton)rootView.findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage("Loading...");

        Bundle bundle = getArguments();
        String cartText = bundle.getString("cart");
        String title = bundle.getString("title");
        userName = bundle.getString("user");
        userId = bundle.getString("userid");
        totalTagihan = bundle.getString("total");

        if(cartText != null){
            // TypeToken keeps the generic List<Cart> type, so Gson builds Cart objects rather than
            // maps.
            Type listType = new com.google.gson.reflect.TypeToken<List<Cart>>() {}.getType();
            cartItems = gson.fromJson(cartText, listType);
        }
        cartDatabase = new UnitDao(getContext());

        uangInput = (EditText)rootView.findViewById(R.id.txtUang);
        titleView = (TextView)rootView.findViewById(R.id.txtTitle);
        keteranganInput = (EditText)rootView.findViewById(R.id.txtKet);
        totalView = (TextView)rootView.findViewById(R.id.txtTotal);
        tagihanView = (TextView)rootView.findViewById(R.id.txtTagihan);
        lunasCheckBox = (CheckBox)rootView.findViewById(R.id.checkLunas);
        bayarSebagianCheckBox = (CheckBox)rootView.findViewById(R.id.bayarSB);
        pasCheckBox = (CheckBox)rootView.findViewById(R.id.checkPas);
        belumLunasCheckBox = (CheckBox)rootView.findViewById(R.id.checkBL);

        // matches("") is true only for an empty string, so a customer passed in is shown right
        // away.
        if(!userId.matches("")){
            tagihanView.setText("Total Tagihan  - " + userName);
        }

        // Checking any one of Lunas, Bayar Sebagian or Belum Lunas unchecks the other two.
        // Unchecking does nothing, so all three can end up unchecked, and the save handler then
        // treats the status as Lunas.
        lunasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    bayarSebagianCheckBox.setChecked(false);
                    belumLunasCheckBox.setChecked(false);
                }
            }
        });

        bayarSebagianCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Partial payment needs a customer, so the picker opens at once when none is
                    // set.
                    if(userId.matches("")){
                        showPelangganDialog();
                    }
                    lunasCheckBox.setChecked(false);
                    belumLunasCheckBox.setChecked(false);
                }
            }
        });

        belumLunasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(userId.matches("")){
                        showPelangganDialog();
                    }
                    lunasCheckBox.setChecked(false);
                    bayarSebagianCheckBox.setChecked(false);
                }
            }
        });

        titleView.setText(title);

        // Each toggle clears the money field; checking the box fills in the total with its
        // fraction dropped, e.g. "150000.75" gives 150000.
        pasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uangInput.setText("");
                if(isChecked){
                    int totalUang = (int)Double.parseDouble(totalTagihan);
                    uangInput.setText("" + String.valueOf(totalUang));
                }
            }
        });


        totalView.setText("Rp " + new AppUtils(getContext()).formatNumber(totalTagihan));


        Button buttonSave = (Button)rootView.findViewById(R.id.bt_save);
        // Status defaults to Lunas and is overridden by the other two boxes, with Belum Lunas
        // checked last. Empty money is refused first. Lunas below the total, an unpaid status with
        // no customer, and an unpaid status with money at or above the total each show an alert
        // and save nothing. Only an unpaid status with a customer and money below the total, or
        // Lunas with at least the total, reach a save.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uang = uangInput.getText().toString();
                String keterangan = keteranganInput.getText().toString();
                String status = "Lunas";
                if(bayarSebagianCheckBox.isChecked()){
                    status = "Bayar Sebagian";
                }
                if(belumLunasCheckBox.isChecked()){
                    status = "Belum Lunas";
                }

                if(uang.matches("")){
                    uangInput.setError("Tidak boleh kosong.");
                    uangInput.requestFocus();
                }else{
                    if(status.matches("Lunas")){
                        // Re-checks Lunas when all boxes were unchecked, so the form shows the
                        // status being saved; the listener then clears the other two.
                        lunasCheckBox.setChecked(true);
                    }
                    // Example: a total of 150000 with 100000 received and Lunas stops here with a
                    // warning instead of saving.
                    if(status.matches("Lunas") && Double.parseDouble(uang) < Double.parseDouble(totalTagihan)){
                        TextView messageView = (TextView)new android.support.v7.app.AlertDialog.Builder(getContext()).setCancelable(true).setTitle("")
                                .setMessage("Uang diterima lebih kecil dari total tagihan, ubah status menjadi Belum Lunas atau Bayar Sebagian. ")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show().findViewById(android.R.id.message);
                        // findViewById on the dialog returned by show() finds its message view,
                        // which exists only once the dialog is shown.
                        messageView.setTextSize(12);
                    }else if(status.matches("Belum Lunas") || status.matches("Bayar Sebagian")){
                        if(userId.matches("")){
                            TextView t  = (TextView)new android.support.v7.app.AlertDialog.Builder(getContext()).setCancelable(true).setTitle("")
                                    .setMessage("Status Belum Lunas dan Bayar Sebagian, pelanggan tidak boleh kosong. ")
                                    .setNegativeButton("KEMBALI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("PILIH PELANGGAN", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the customer picker directly, so the user can
                                            // supply the missing customer and press save again.
                                            showPelangganDialog();
                                            dialog.dismiss();
                                        }
                                    }).show().findViewById(android.R.id.message);
                            t.setTextSize(12);
                        }else if(Double.parseDouble(uang) >= Double.parseDouble(totalTagihan)){
                            TextView messageView = (TextView)new android.support.v7.app.AlertDialog.Builder(getContext()).setCancelable(true).setTitle("")
                                    .setMessage("Uang diterima lebih besar dari total tagihan, ubah status menjadi Lunas. ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show().findViewById(android.R.id.message);
                            messageView.setTextSize(12);
                        }else{
                            // The totals are summed as doubles from the cart's text fields and
                            // passed to saveSale as text.
                            Double totalHarga = 0.0;
                            Double totalModal = 0.0;
                            Double totalQty = 0.0;
                            Double totalLain = 0.0;

                            // ids 999996-999999 are left out of the item totals
                            for(int i=0; i < cartItems.size(); i++){
                                Cart cart = cartItems.get(i);
                                if(!cart.id.matches("999996") && !cart.id.matches("999997") && !cart.id.matches("999998") && !cart.id.matches("999999")){
                                    // harga and hargaBeli are per unit, so each is multiplied by
                                    // qty; e.g. qty 2 at harga 5000 adds 10000 to totalHarga and 2
                                    // to totalQty.
                                    totalHarga += Double.parseDouble(cart.harga) * Double.parseDouble(cart.qty);
                                    totalModal += Double.parseDouble(cart.hargaBeli) * Double.parseDouble(cart.qty);
                                    totalQty += Double.parseDouble(cart.qty);
                                }
                                if(cart.id.matches("999998")){
                                    // For id 999998 the harga is added once, without qty, to
                                    // totalLain.
                                    totalLain += Double.parseDouble(cart.harga);
                                }
                            }

                            // The loading dialog stays up until it is dismissed just before
                            // finish, or in onResume.
                            loadingDialog.show();
                            AppUtils appUtils = new AppUtils(getContext());
                            Users user = appUtils.getUser();
                            String namaUser = "";
                            // A user without a name is saved with an empty name.
                            if(user.getNama() != null){
                                namaUser = user.getNama();
                            }
                            // sisa is the bill total minus the 999998 amounts, e.g. 150000 - 10000
                            // = 140000.
                            Double sisa = Double.parseDouble(totalTagihan) - totalLain;
                            SalesDao salesDao = new SalesDao(getContext());
                            // Quantity, cost and item totals go in as text made by string
                            // concatenation of the doubles, e.g. "2.0".
                            salesDao.saveSale(cartItems, userName, userId, ""+totalQty, totalTagihan, ""+totalModal, uang, status,
                                    "", namaUser, keterangan, ""+totalHarga, ""+sisa, placeholder, "true");

                            // The listener runs before the success screen starts, so the caller
                            // hears of the save first.
                            if(resultListener != null){
                                resultListener.onResult(resultCode);
                            }
                            // The success screen gets the same cart as JSON; finishing the host
                            // activity afterwards closes this form with it.
                            Intent intent = new Intent(getContext(), SuksesActivity.class);
                            intent.putExtra("cart", new com.google.gson.Gson().toJson(cartItems));
                            startActivity(intent);
                            loadingDialog.dismiss();
                            getActivity().finish();
                        }
                    }else{
                        // Lunas with enough money: the same totals and save steps as the unpaid
                        // branch above.
                        Double totalHarga = 0.0;
                        Double totalModal = 0.0;
                        Double totalQty = 0.0;
                        Double totalLain = 0.0;

                        // ids 999996-999999 are left out of the item totals
                        for(int i=0; i < cartItems.size(); i++){
                            Cart cart = cartItems.get(i);
                            if(!cart.id.matches("999996") && !cart.id.matches("999997") && !cart.id.matches("999998") && !cart.id.matches("999999")){
                                totalHarga += Double.parseDouble(cart.harga) * Double.parseDouble(cart.qty);
                                totalModal += Double.parseDouble(cart.hargaBeli) * Double.parseDouble(cart.qty);
                                totalQty += Double.parseDouble(cart.qty);
                            }
                            if(cart.id.matches("999998")){
                                totalLain += Double.parseDouble(cart.harga);
                            }
                        }


                        loadingDialog.show();
                        AppUtils appUtils = new AppUtils(getContext());
                        Users user = appUtils.getUser();
                        String namaUser = "";
                        if(user.getNama() != null){
                            namaUser = user.getNama();
                        }
                        Double sisa = Double.parseDouble(totalTagihan) - totalLain;
                        SalesDao salesDao = new SalesDao(getContext());
                        salesDao.saveSale(cartItems, userName, userId, ""+totalQty, totalTagihan, ""+totalModal, uang, status,
                                "", namaUser, keterangan, ""+totalHarga, ""+sisa, placeholder, "true");

                        if(resultListener != null){
                            resultListener.onResult(resultCode);
                        }
                        Intent intent = new Intent(getContext(), SuksesActivity.class);
                        intent.putExtra("cart", new com.google.gson.Gson().toJson(cartItems));
                        startActivity(intent);
                        loadingDialog.dismiss();
                        getActivity().finish();
                    }

                }
            }
        });
        return rootView;
    }

    /**
     * Must be set before a save for the callback to fire.
     */
    public void setResultListener(OnTagihanSavedListener listener){
        this.resultListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Value passed to onResult after the next save.
     */
    public void setResultCode(int code){
        resultCode = code;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loading dialog if a save left it showing when the fragment resumes.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
