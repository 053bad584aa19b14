/*
 * Shows the full detail of one recorded sale and lets the user delete it or collect what is still
 * owed. The sale arrives as JSON under the "pos" argument and is turned into a POS by Gson.
 * onCreateView fills the header fields and the profit and reformats the timestamp. It lists the
 * sale's lines from PosDetailDao, adds two summary rows for the amount paid and the change or
 * remaining balance, and lists the related debt records from DebtDao. The delete icon leads to a
 * confirmation that removes the sale through SalesDao and notifies OnDeletedListener. For a sale
 * not paid in full, the bill button opens AddBillFragment with the outstanding amount.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.PosDetailAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.HutangAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DebtDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.PosDetailDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.SalesDao;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.HutangPiutang;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POS;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POSDetail;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryDialog extends DialogFragment 
{
    private RecyclerView recyclerItems;
    private RecyclerView recyclerDebts;
    private CardView cardHistory;
    private ImageView deleteButton;
    private View rootView;
    private Gson gson = new Gson();
    /**
     * Told the position set through setPosition once a deletion is confirmed.
     */
    public OnDeletedListener listener;
    private POS pos;
    private int position = 0;

    /**
     * Builds a Yes/No alert naming the sale with its id zero-padded to five digits, so id "42"
     * reads "#POS00042". pos.id must therefore parse as an int. The message text size is changed
     * only after show(), when the dialog's content views exist.
     */
    private void showDeleteConfirmation() 
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder
            .setCancelable(true)
            .setMessage("Hapus history transaksi  #POS" + String.format("%05d", Integer.parseInt(pos.id)) + " ?")
            .setPositiveButton("Ya",new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // The sale is deleted before the toast, the listener and the back press, so a
                    // listener that reloads its list no longer sees it.
                    new SalesDao(getContext()).deleteSale(pos.id);
                    new AppUtils(getContext()).showSuccessToast("Hapus data berhasil.");

                    if(listener != null)listener.onDeleted(position);

                    getActivity().onBackPressed();
                }
            })
            .setNegativeButton("Tidak",new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog,int id) 
                {
                    dialog.dismiss();
                }
            });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(12);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.fragment_detail_history, container, false);

        ImageButton buttonHome = (ImageButton) rootView.findViewById(R.id.bt_close);
        buttonHome.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                getActivity().onBackPressed();
            }
        });

        Bundle bundle = getArguments();
        String json = bundle.getString("pos");

        // pos is assigned only when the argument is present. Everything below reads pos, so
        // callers must always pass "pos".
        if(json != null)
        {
            Type type = new TypeToken<POS>() {}.getType();
            pos = gson.fromJson(json, type);
        }

        recyclerItems = rootView.findViewById(R.id.recycler_view);
        recyclerDebts = rootView.findViewById(R.id.recycler_view_2);
        cardHistory = rootView.findViewById(R.id.cardHistory);

        deleteButton = rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteConfirmation();
            }
        });

        TextView txtId = rootView.findViewById(R.id.txtId);
        txtId.setText("#POS" + String.format("%05d", Integer.parseInt(pos.id)));

        TextView txtPembayaran = rootView.findViewById(R.id.txtPembayaran);
        txtPembayaran.setText(pos.tipe_pembayaran);

        TextView txtPegawai = rootView.findViewById(R.id.txtPegawai);
        txtPegawai.setText(pos.nama_pegawai);

        TextView txtPelanggan = rootView.findViewById(R.id.txtPelanggan);
        txtPelanggan.setText(pos.nama_pelanggan);

        TextView txtPenjualan = rootView.findViewById(R.id.txtPenjualan);
        txtPenjualan.setText("Rp " + AppUtils.formatNumber(pos.harga_sb_pajak));

        TextView txtHb = rootView.findViewById(R.id.txtHb);
        txtHb.setText("Rp " + AppUtils.formatNumber(pos.harga_beli));

        // Profit is the pre-tax price minus the purchase price as doubles. For example, 150000 and
        // 100000 give "50000.0", which then goes to formatNumber.
        TextView txtKeuntungan = rootView.findViewById(R.id.txtKeuntungan);
        txtKeuntungan.setText("Rp " + AppUtils.formatNumber
        (
            String.valueOf
            (
                Double.parseDouble(pos.harga_sb_pajak) - Double.parseDouble(pos.harga_beli)
            )
        ));

        // The stored timestamp is parsed in "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM yyyy
        // HH:mm:ss". If it does not parse, the stack trace is printed and txtTanggal keeps its
        // layout text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Date date = null;

        TextView txtTanggal = rootView.findViewById(R.id.txtTanggal);

        try
        {
            date = simpleDateFormat.parse(pos.date_time);
            txtTanggal.setText(simpleDateFormat2.format(date));
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }

        // The summary rows are appended to this same list, so one PosDetailAdapter renders both
        // the product lines and the payment rows.
        List<POSDetail> list = new PosDetailDao(getContext()).getDetailsByPos(pos.id);

        // Summary rows shown below the sold items: amount paid and change (or remaining debt)
        POSDetail posDetail = new POSDetail();
        posDetail.nama = "Uang Diterima";
        posDetail.harga = pos.uang_bayar;
        posDetail.qty = "1";
        posDetail.produkId = "999995";
        list.add(posDetail);

        POSDetail kembalian = new POSDetail();
        kembalian.nama = "Kembalian";
        kembalian.qty = "1";
        kembalian.produkId = "999994";
        // For a sale whose payment type is exactly "Lunas", this is change: paid minus price.
        // Otherwise the subtraction is reversed and the row becomes "Sisa Pembayaran". For
        // example, price 100000 and paid 60000 give "40000.0".
        String kembalianHarga = String.valueOf(Double.parseDouble(pos.uang_bayar) - Double.parseDouble(pos.harga));

        if(!pos.tipe_pembayaran.matches("Lunas"))
        {
            kembalianHarga = String.valueOf(Double.parseDouble(pos.harga) - Double.parseDouble(pos.uang_bayar));
            kembalian.nama = "Sisa Pembayaran";
        }

        kembalian.harga = kembalianHarga;
        list.add(kembalian);

        // A paid-in-full sale hides the bill button, but the button still receives its text and
        // click handler below.
        if(pos.tipe_pembayaran.matches("Lunas"))
        {
            Button btnTagih = rootView.findViewById(R.id.btnTagih);
            btnTagih.setVisibility(View.GONE);
        }

        Button btnTagih = rootView.findViewById(R.id.btnTagih);
        btnTagih.setText("Tagih Rp " + AppUtils.formatNumber(kembalianHarga));

        // A final copy is needed so the anonymous click listener can capture the amount.
        final String finalKembalianHarga = kembalianHarga;

        ((Button) rootView.findViewById(R.id.btnTagih)).setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Opens AddBillFragment over the activity's content and adds it to the back stack,
				// so a back press returns here. It passes the customer id and name, the
				// outstanding amount as "total" and the whole sale as JSON under "cart". commit()
				// only schedules the transaction, so the listener set just after is in place
				// before that fragment runs.
				FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();

                AddBillFragment newFragment = new AddBillFragment();
                newFragment.setPosition(300);
                FragmentTransaction ft = supportFragmentManager.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                Bundle billArgs = new Bundle();
                billArgs.putString("title", "Pembayaran");
                billArgs.putString("userid", pos.pelanggan_id);
                billArgs.putString("user", pos.nama_pelanggan);
                billArgs.putString("total", String.valueOf(finalKembalianHarga));

                Gson gson = new Gson();
                String json = gson.toJson(pos);
                billArgs.putString("cart", json);

                newFragment.setArguments(billArgs);

                ft.add(android.R.id.content, newFragment).addToBackStack(null).commit();

                newFragment.setListener(new AddBillFragment.OnSaveListener() 
                {
                    @Override
                    public void onSaved(int position) 
                    {

                    }
                });
			}
		});

        PosDetailAdapter adapter = new PosDetailAdapter(getContext(),list);
        // A single-column vertical staggered grid lays the rows out as a plain list.
        recyclerItems.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerItems.setAdapter(adapter);

        // Debt records are looked up by the sale id. When none exist their card is hidden, though
        // an adapter with the empty list is still attached.
        List<HutangPiutang> listDebts = new DebtDao(getContext()).getDebtsByRelasi(pos.id);

        if(listDebts.size() == 0)cardHistory.setVisibility(View.GONE);

        HutangAdapter hutangAdapter = new HutangAdapter(getContext(),listDebts,false);
        recyclerDebts.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerDebts.setAdapter(hutangAdapter);

        return rootView;
    }

    public void setOnDeletedListener(OnDeletedListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Removes the window title so the layout supplies the whole header.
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
     * Callback that hands back the position set through setPosition after the sale is deleted.
     */
    public interface OnDeletedListener
    {
        void onDeleted(int position);
    }
}
