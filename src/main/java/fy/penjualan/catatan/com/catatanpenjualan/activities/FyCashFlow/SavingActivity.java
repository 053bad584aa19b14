/*
 * Shows the saving accounts of one Account, which arrives as JSON in the "data" extra. Each
 * account is listed with a balance computed from its income and expense sums, and the header holds
 * income, expense and balance totals for the whole account. initViews parses the account, wires
 * the views and calls loadAccounts, which rebuilds the list and totals. loadAccounts runs again
 * after each add or delete, and when TransactionActivity returns RESULT_OK. Adding and editing go
 * through dialog fragments placed over the content view. A tap opens TransactionActivity for that
 * item, a long press asks to delete it, and every change calls setResult(RESULT_OK).
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow.SavingAccountAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.SavingAccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddAccountFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddSavingFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Account;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavingActivity
        extends AppCompatActivity {
    /**
     * Request code for TransactionActivity launches; onActivityResult reloads only when this code
     * comes back with RESULT_OK. Being static, it is shared by every instance.
     */
    private static int requestCode = 32;
    private Context context;
    /**
     * Saving account sent to the add dialog as JSON; kept as a blank SavingAccount(false) between
     * adds so each add starts empty.
     */
    private SavingAccount savingAccount;
    private TextView toolbarTitle;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView incomeText;
    private TextView expenseText;
    private TextView balanceText;
    private ImageView editButton;
    private FloatingActionButton addButton;
    private SavingAccountAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Parent account parsed from the launching intent; its id scopes every query in loadAccounts.
     */
    private Account account;

    /**
     * Asks before deleting a saving account. Deletion happens only when countBySavingAccountId
     * returns 0; otherwise a message is shown and nothing changes.
     */
    private void showDeleteDialog(final Integer id, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true).setMessage(("Hapus Data " + title + " ?")).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // a saving account that still has transactions is not deleted
                int trx = new SavingAccountDao(SavingActivity.this.context).countBySavingAccountId(id);
                if (trx > 0) {
                    AppUtils utils = new AppUtils(SavingActivity.this.context);
                    utils.showErrorToast("Gagal, data transaksi  " + title + " tidak kosong.");

                } else {
                    // Delete first, then reload so the list and totals no longer include the row,
                    // then report the change to the starting activity.
                    new SavingAccountDao(SavingActivity.this.context).delete(id);
                    SavingActivity.this.loadAccounts();
                    Intent returnIntent = new Intent();
                    SavingActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                }
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show() builds, displays and returns the dialog, so the message view can only be looked
        // up after this call; its text is then set to 12 sp.
        TextView textView = (TextView) builder.show().findViewById(android.R.id.message);
        textView.setTextSize(12);
    }

    /**
     * Opens AddAccountFragment over the content view to edit the parent account, which is passed
     * as JSON under "data".
     */
    private void showEditDialog(String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddAccountFragment dialogFragment = new AddAccountFragment();
        // The fragment is given 300, and the listener below acts only when that same code comes
        // back.
        dialogFragment.setPosition(300);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("data", new com.google.gson.Gson().toJson(this.account));
        dialogFragment.setArguments(args);
        // Added to the back stack so Back removes the fragment. The listener is attached after
        // commit, which only schedules the transaction, so it is in place before the fragment
        // runs.
        fragmentTransaction.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();
        dialogFragment.setListener(new AddAccountFragment.OnAccountAddedListener() {
            @Override
            public void onAccountAdded(int requestCode, String message) {
                if (requestCode == 300) {
                    Intent returnIntent = new Intent();
                    SavingActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                    // The toolbar shows the returned message as the account's new title; the list
                    // is not reloaded here.
                    SavingActivity.this.toolbarTitle.setText(message);
                }
            }
        });
    }

    /**
     * Opens AddSavingFragment to create a saving account under this account; the parent id goes as
     * a string under "id_account".
     */
    private void showAddDialog(String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddSavingFragment dialogFragment = new AddSavingFragment();
        dialogFragment.setPosition(300);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id_account", String.valueOf(this.account.id));
        args.putString("data", new com.google.gson.Gson().toJson(this.savingAccount));
        dialogFragment.setArguments(args);
        fragmentTransaction.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();
        dialogFragment.setListener(new AddSavingFragment.OnSavingAddedListener() {
            @Override
            public void onSavingAdded(int requestCode, String message) {
                if (requestCode == 300) {
                    SavingActivity.this.loadAccounts();
                    // Reload to show the new row, then replace the object that was sent so the
                    // next add does not start from earlier data.
                    SavingActivity.this.savingAccount = new SavingAccount(false);
                }
            }
        });
    }

    /**
     * Requires the "data" extra to hold an Account as JSON; it must be parsed before loadAccounts,
     * which reads account.id.
     */
    private void initViews() {
        context = this;
        savingAccount = new SavingAccount(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        editButton = (ImageView) findViewById(R.id.imgEdit);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        emptyLayout = (LinearLayout) findViewById(R.id.layEmpty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        incomeText = (TextView) findViewById(R.id.txtPemasukan);
        expenseText = (TextView) findViewById(R.id.txtPengeluaran);
        balanceText = (TextView) findViewById(R.id.txtSaldo);

        String data = getIntent().getStringExtra("data");
        account = new com.google.gson.Gson().fromJson(data, Account.class);
        // matches needs the whole string to fit the pattern, so this is true only for exactly
        // "POS" or "CP". Those accounts lose the edit button and get an empty-state text saying
        // data fills in from FyPos transactions.
        if (account.source.matches("POS") || account.source.matches("CP")) {
            editButton.setVisibility(View.GONE);
            TextView textView = (TextView) findViewById(R.id.descEmpty);
            textView.setText("Data terisi otomatis saat ada transaksi FyPos");
        }
        toolbarTitle.setText(account.name);
        this.context = this;
        loadAccounts();
        // Pull-to-refresh only hides the spinner; it does not reload any data.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog("Edit Akun");
            }
        });
    }

    /**
     * Rebuilds the screen from the database on each call: per-item balances, the empty state, the
     * account totals, and a new adapter with fresh listeners.
     */
    private void loadAccounts() {
        List<SavingAccount> savingAccounts = new SavingAccountDao(context).findByAccountId(account.id);
        final List<SavingAccount> savingAccountList = new ArrayList<>();

        for (SavingAccount item : savingAccounts) {
            String income = new SavingAccountDao(context).sumAmountByType(item.id, "Pemasukan");
            String expense = new SavingAccountDao(context).sumAmountByType(item.id, "Pengeluaran");
            // A null sum counts as zero. Example: income "150000" and expense null give saldo
            // 150000.0 for that item.
            income = income == null ? "0" : income;
            expense = expense == null ? "0" : expense;
            double saldo = Double.parseDouble(income) - Double.parseDouble(expense);
            item.saldo = Double.parseDouble(String.valueOf(saldo));
            savingAccountList.add(item);
        }

        emptyLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // With no saving accounts the empty layout replaces the add button and the header totals
        // keep whatever text they had; otherwise the totals come from all transactions of the
        // parent account.
        if (savingAccounts.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            String income = new TransactionDao(context).sumByAccountAndType(account.id, "Pemasukan");
            String expense = new TransactionDao(context).sumByAccountAndType(account.id, "Pengeluaran");

            income = income == null ? "0" : income;
            expense = expense == null ? "0" : expense;

            // Example: income "500000" and expense "125000" give "375000.0", which formatNumber
            // turns into the displayed balance.
            String salto = String.valueOf(Double.parseDouble(income) - Double.parseDouble(expense));
            incomeText.setText("Rp " + new AppUtils(context).formatNumber(income));
            expenseText.setText("Rp " + new AppUtils(context).formatNumber(expense));
            balanceText.setText("Rp " + new AppUtils(context).formatNumber(salto));
        }

        // A new adapter is built on every load from the list with computed balances, so the click
        // listeners below are reattached each time.
        adapter = new SavingAccountAdapter(this, savingAccountList, R.layout.item_saving_account);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new SavingAccountAdapter.SavingAccountClickListener() {
            @Override
            public void onItemClick(View v, SavingAccount model, int pos) {
                Intent intent = new Intent(context, TransactionActivity.class);
                intent.putExtra("data", new com.google.gson.Gson().toJson(model));
                // The reload on return is done in onActivityResult, once TransactionActivity
                // finishes with RESULT_OK.
                startActivityForResult(intent, requestCode);
            }
        });

        adapter.setOnItemLongClickListener(new SavingAccountAdapter.SavingAccountLongClickListener() {
            @Override
            public void onItemLongClick(View v, SavingAccount model, int pos) {
                showDeleteDialog(model.id, model.name);
            }
        });

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty layout opens the add dialog for every account except the one with id
                // 1. The add button has no such check, but it is hidden whenever the empty layout
                // is shown.
                if (account.id != 1)
                    showAddDialog("Tambah Rekening");
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog("Tambah Rekening");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 32 that comes back with RESULT_OK triggers a reload.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadAccounts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow acts as Back; the item is still passed on to the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
