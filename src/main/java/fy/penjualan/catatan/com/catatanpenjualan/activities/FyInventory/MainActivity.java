/*
 * Acts as the launcher menu for the inventory module. On creation it saves a default account when
 * AccountDao.countDefaultAccount() returns 0. It then wires each tile to start its screen. Every tile first
 * shows one shared "Loading..." ProgressDialog, and onResume dismisses it when this activity comes
 * back to the foreground. Swipe refresh has nothing to reload and only stops its own spinner.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.CategoryActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.DiscountActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.PegawaiActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.ProdukActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.RekapKasActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.TaxActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.UnitActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.AccountDao;

public class MainActivity extends AppCompatActivity {
    private LinearLayout productLayout;
    private LinearLayout categoryLayout;
    private LinearLayout discountLayout;
    private LinearLayout customerLayout;
    private LinearLayout transactionLayout;
    private LinearLayout taxLayout;
    private LinearLayout unitLayout;
    private LinearLayout employeeLayout;
    private LinearLayout historyLayout;
    private LinearLayout cashLayout;
    private LinearLayout reportLayout;
    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created in initViews before any tile listener can show it. It is shared by all tiles, so
     * only one loading dialog exists at a time.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fyinventory);
        initViews();
        // Turning the spinner off right away keeps it from spinning indefinitely, since no reload
        // happens.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void initViews() {
        context = this;
        // The default account is saved only when countDefaultAccount() returns 0. A new AccountDao is created
        // for each of the two calls.
        if (new AccountDao(context).countDefaultAccount() == 0) {
            new AccountDao(context).save("Fy Point of Sale", "POS", "null;");
        }

        // The message is set once here and reused each time a tile shows the dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");

        productLayout = (LinearLayout) findViewById(R.id.layProduk);
        categoryLayout = (LinearLayout) findViewById(R.id.layCategory);
        discountLayout = (LinearLayout) findViewById(R.id.layDiscount);
        customerLayout = (LinearLayout) findViewById(R.id.layCustomer);
        transactionLayout = (LinearLayout) findViewById(R.id.layTransaksi);
        unitLayout = (LinearLayout) findViewById(R.id.laySatuanUnit);
        employeeLayout = (LinearLayout) findViewById(R.id.layPegawai);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        taxLayout = (LinearLayout) findViewById(R.id.layPajak);
        historyLayout = (LinearLayout) findViewById(R.id.layHistory);
        cashLayout = (LinearLayout) findViewById(R.id.layKas);
        reportLayout = (LinearLayout) findViewById(R.id.layLaporan);

        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, ProdukActivity.class));
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, CategoryActivity.class));
            }
        });
        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, DiscountActivity.class));
            }
        });

        // The customer tile opens SupplierActivity from this package.
        customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, SupplierActivity.class));
            }
        });

        // TransactionActivity is not imported, so this resolves to the class in this package, not
        // the FyPos one that HistoryActivity opens.
        transactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, TransactionActivity.class));
            }
        });
        taxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, TaxActivity.class));
            }
        });

        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, UnitActivity.class));
            }
        });

        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, PegawaiActivity.class));
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, HistoryActivity.class));
            }
        });

        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                startActivity(new Intent(context, RekapKasActivity.class));
            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Dismisses the loading dialog a tile showed before navigating, once the user returns here. On
     * the first resume the dialog is not showing, and calling dismiss is harmless.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
