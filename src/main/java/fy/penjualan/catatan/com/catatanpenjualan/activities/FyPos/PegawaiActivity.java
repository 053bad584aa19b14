/*
 * Lists the employees (Pegawai) with CustomerAdapter2. The add button, the empty panel and a tap
 * open CustomerAddFragment (blank or with the tapped employee as "pegawai" JSON); a long press asks
 * before deleting. Same pattern as TaxActivity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.CustomerAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.EmployeeDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.CustomerAddFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Pegawai;

import java.util.ArrayList;
import java.util.List;

public class PegawaiActivity extends AppCompatActivity {
    private List<Pegawai> employees = new ArrayList<>();
    private CustomerAdapter2 adapter;
    private EmployeeDao employeeDao;
    private View emptyLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_pos);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.textToolbar)).setText("Pegawai");

        employeeDao = new EmployeeDao(this);
        emptyLayout = findViewById(R.id.layEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        adapter = new CustomerAdapter2(this, employees);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CustomerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Pegawai model, int position) {
                openForm("Edit Pegawai", model);
            }
        });
        adapter.setOnItemLongClickListener(new CustomerAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Pegawai model, int position) {
                confirmDelete(model);
            }
        });
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForm("Tambah Pegawai", new Pegawai());
            }
        };
        findViewById(R.id.fab).setOnClickListener(add);
        emptyLayout.setOnClickListener(add);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmployees();
            }
        });
        loadEmployees();
    }

    private void loadEmployees() {
        ArrayList rows = employeeDao.getAllEmployees();
        employees.clear();
        for (Object row : rows) {
            String[] data = (String[]) row;
            Pegawai pegawai = new Pegawai();
            pegawai.id = data[0];
            pegawai.nama = data[1];
            pegawai.hp = data[2];
            pegawai.alamat = data[3];
            employees.add(pegawai);
        }
        emptyLayout.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(rows.size() == 0 ? View.GONE : View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    private void openForm(String title, Pegawai pegawai) {
        CustomerAddFragment form = new CustomerAddFragment();
        form.setPosition(300);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("pegawai", new Gson().toJson(pegawai));
        form.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, form).addToBackStack(null).commit();
        form.setListener(new CustomerAddFragment.OnSaveListener() {
            @Override
            public void onSaved(int code) {
                if (code == 300) loadEmployees();
            }
        });
    }

    private void confirmDelete(final Pegawai pegawai) {
        new AlertDialog.Builder(this).setCancelable(true).setMessage("Hapus Pegawai " + pegawai.nama + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        employeeDao.deleteEmployee(pegawai.id);
                        loadEmployees();
                    }
                }).setNegativeButton("Tidak", null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
