/*
 * Shows a read-only detail view of one inventory movement. The record arrives as JSON under the
 * "inv" argument and is parsed into an Inventory, whose fields fill the header text views. Its
 * line items are loaded from InventoryDetailRepository by the same id and listed by
 * InventoryAdapter2 in a RecyclerView. All of this happens once in onCreateView, so the argument
 * must be set before the fragment is shown.
 */
package fy.penjualan.catatan.com.catatanpenjualan.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.inventory.InventoryAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.inventory.InventoryDetailRepository;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Inventory;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.InventoryDetail;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InventoryDetailDialog extends DialogFragment {

    private View view;
    private RecyclerView recyclerView;
    private Inventory inventory;
    private Gson gson = new Gson();
    private int position = 0;
    public DetailCallback listener;

    public InventoryDetailDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.view = inflater.inflate(R.layout.fragment_detail_inv, container, false);
        ((ImageButton) this.view.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InventoryDetailDialog.this.getActivity().onBackPressed();
            }
        });
        String inventoryJson = this.getArguments().getString("inv");
        if (inventoryJson != null) {
            // The anonymous TypeToken subclass captures the Inventory type for Gson, and the
            // record is parsed only when the argument is present.
            Type type = new TypeToken<Inventory>() {
            }.getType();
            inventory = this.gson.fromJson(inventoryJson, type);
        }

        recyclerView = ((RecyclerView) this.view.findViewById(R.id.recycler_view));
        // Stock-out entries are labelled #BK, all others #BM
        String id = "#BM" + String.format("%05d", Integer.parseInt(inventory.id));
        // matches needs the whole type to equal the literal, which has no regex metacharacters, so
        // only an exact "Barang Keluar" gets the #BK form.
        final String idLabel = inventory.type.matches("Barang Keluar") ? "#BK" + String.format("%05d", Integer.parseInt(inventory.id)) : id;

        ((TextView) this.view.findViewById(R.id.txtId)).setText(idLabel);
        ((TextView) this.view.findViewById(R.id.txtPembayaran)).setText(inventory.namaSupplier);
        ((TextView) this.view.findViewById(R.id.txtPegawai)).setText(inventory.namaPegawai);
        ((TextView) this.view.findViewById(R.id.txtPelanggan)).setText(inventory.qty);

        // Stored timestamps are parsed with the first pattern and shown with the second, which
        // spells the month as text in the device's default locale.
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Date date = null;
        try {
            date = storedFormat.parse(inventory.date_time);
            ((TextView) this.view.findViewById(R.id.txtTanggal)).setText(displayFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The repository returns the list directly, so the items are loaded before the adapter is
        // created.
        List<InventoryDetail> data = new InventoryDetailRepository(getContext()).getByInventoryId(inventory.id);

        InventoryAdapter2 mAdapter = new InventoryAdapter2(getContext(), data);
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(mAdapter);

        return this.view;
    }

    public void setListener(DetailCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * This interface declares no methods, so a listener passed to setListener has nothing that can
     * be called on it.
     */
    public interface DetailCallback {

    }
}
