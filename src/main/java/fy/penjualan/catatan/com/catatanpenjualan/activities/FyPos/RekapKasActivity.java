/*
 * The POS cash recap: lists the daily saving accounts of the POS account (Account id 1) with their
 * balances and the account's income, expense and balance totals. A tapped day opens
 * DetailRekapActivity with the SavingAccount as JSON in "data"; a RESULT_OK from it reloads.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow.SavingAccountAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.SavingAccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class RekapKasActivity extends AppCompatActivity {
    private static final int POS_ACCOUNT_ID = 1;
    private static int requestCode = 32;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.textToolbar)).setText("Rekap Kas");
        ((TextView) findViewById(R.id.descEmpty)).setText("Data terisi otomatis saat ada transaksi FyPos");
        findViewById(R.id.imgEdit).setVisibility(View.GONE);
        findViewById(R.id.fab).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDays();
            }
        });
        loadDays();
    }

    private void loadDays() {
        SavingAccountDao savingAccountDao = new SavingAccountDao(this);
        List<SavingAccount> days = savingAccountDao.findByAccountId(POS_ACCOUNT_ID);
        for (SavingAccount day : days) {
            day.saldo = parse(savingAccountDao.sumAmountByType(day.id, "Pemasukan"))
                    - parse(savingAccountDao.sumAmountByType(day.id, "Pengeluaran"));
        }
        TransactionDao transactionDao = new TransactionDao(this);
        double income = parse(transactionDao.sumByAccountAndType(POS_ACCOUNT_ID, "Pemasukan"));
        double expense = parse(transactionDao.sumByAccountAndType(POS_ACCOUNT_ID, "Pengeluaran"));
        AppUtils appUtils = new AppUtils(this);
        ((TextView) findViewById(R.id.txtPemasukan)).setText("Rp " + appUtils.formatNumber(String.valueOf(income)));
        ((TextView) findViewById(R.id.txtPengeluaran)).setText("Rp " + appUtils.formatNumber(String.valueOf(expense)));
        ((TextView) findViewById(R.id.txtSaldo)).setText("Rp " + appUtils.formatNumber(String.valueOf(income - expense)));
        findViewById(R.id.layEmpty).setVisibility(days.size() == 0 ? View.VISIBLE : View.GONE);
        refreshLayout.setRefreshing(false);

        SavingAccountAdapter adapter = new SavingAccountAdapter(this, days, R.layout.item_saving_account);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SavingAccountAdapter.SavingAccountClickListener() {
            @Override
            public void onItemClick(View v, SavingAccount saving, int position) {
                Intent intent = new Intent(RekapKasActivity.this, DetailRekapActivity.class);
                intent.putExtra("data", new com.google.gson.Gson().toJson(saving));
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /** A sum over no rows comes back null and counts as 0. */
    private static double parse(String sum) {
        return sum == null ? 0 : Double.parseDouble(sum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RekapKasActivity.requestCode && resultCode == Activity.RESULT_OK) {
            loadDays();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
