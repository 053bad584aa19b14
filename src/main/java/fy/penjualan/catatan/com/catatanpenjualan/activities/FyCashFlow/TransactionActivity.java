/*
 * Lists the transactions of one saving account, which arrives as JSON in the "data" extra, with
 * income, expense and balance totals for it in the header. initViews parses the saving account and
 * calls loadTransactions. That method rebuilds the list, totals, adapter and listeners, and runs
 * again after each save, delete or RESULT_OK result. The transaction field carries the item being
 * edited into the dialog arguments and is reset to a blank Transactions(false) after use, so an
 * add starts empty. Changes call setResult(RESULT_OK), so SavingActivity, which starts this screen
 * for a result, reloads its balances when it closes.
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
import fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow.TransactionAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddSavingFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddTransactionFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Transactions;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class TransactionActivity
        extends AppCompatActivity {
    /**
     * Checked in onActivityResult together with RESULT_OK before reloading; being static, it is
     * shared by every instance.
     */
    private static int requestCode = 32;
    private Context context;
    /**
     * Transaction sent to the dialog under "transaction"; it is a blank Transactions(false) except
     * while a tapped item is being opened for editing.
     */
    private Transactions transaction;
    private SavingAccount savingAccount;
    private TextView toolbarTitle;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView incomeText;
    private TextView expenseText;
    private TextView balanceText;
    private ImageView editButton;
    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    /**
     * Set to the saving account id of the tapped transaction just before the edit dialog opens.
     */
    private Integer selectedSavingAccountId;

    /**
     * Deletes one transaction after confirmation; unlike deleting a saving account, nothing is
     * counted or checked first.
     */
    private void showDeleteDialog(final Integer id, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true).setMessage(("Hapus Data " + title + " ?")).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete first, then reload so the totals drop the row, then report RESULT_OK to
                // the starting activity.
                new TransactionDao(TransactionActivity.this.context).delete(id);
                TransactionActivity.this.loadTransactions();
                Intent returnIntent = new Intent();
                TransactionActivity.this.setResult(Activity.RESULT_OK, returnIntent);
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The message view exists only once show() has built the dialog; its text is set to 12 sp.
        TextView textView = (TextView) builder.show().findViewById(android.R.id.message);
        textView.setTextSize(12);
    }

    /**
     * Edits this saving account in AddSavingFragment; the parent account id goes under
     * "id_account" and the saving account itself as JSON under "data".
     */
    private void showEditDialog(String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddSavingFragment dialogFragment = new AddSavingFragment();
        dialogFragment.setPosition(300);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id_account", String.valueOf(this.savingAccount.accountId));
        args.putString("data", new com.google.gson.Gson().toJson(this.savingAccount));
        dialogFragment.setArguments(args);
        fragmentTransaction.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();
        dialogFragment.setListener(new AddSavingFragment.OnSavingAddedListener() {
            @Override
            public void onSavingAdded(int requestCode, String message) {
                if (requestCode == 300) {
                    Intent returnIntent = new Intent();
                    TransactionActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                    // The toolbar takes the returned message as the new title; neither the
                    // savingAccount field nor the list is reloaded.
                    TransactionActivity.this.toolbarTitle.setText(message);
                }
            }
        });
    }

    /**
     * Opens AddTransactionFragment to add or edit. It receives the saving account, the current
     * transaction field and the parent account id. The arguments are serialised here, so later
     * changes to the field do not reach the fragment.
     */
    private void showTransactionDialog(String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddTransactionFragment dialogFragment = new AddTransactionFragment();
        dialogFragment.setPosition(300);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id_account", String.valueOf(this.savingAccount.accountId));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        args.putString("data", gson.toJson(this.savingAccount));
        args.putString("transaction", gson.toJson(this.transaction));
        dialogFragment.setArguments(args);
        fragmentTransaction.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();
        dialogFragment.setListener(new AddTransactionFragment.OnTransactionAddedListener() {
            @Override
            public void onTransactionAdded(int requestCode, String message) {
                // The reset runs for any result code, so the next dialog starts blank; the reload
                // and RESULT_OK follow only code 300, the value passed to setPosition.
                transaction = new Transactions(false);
                if (requestCode == 300) {
                    Intent returnIntent = new Intent();
                    TransactionActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                    loadTransactions();
                }
            }
        });
    }

    /**
     * Requires the "data" extra to hold a SavingAccount as JSON; its id scopes every query in
     * loadTransactions.
     */
    private void initViews() {
        context = this;
        transaction = new Transactions(false);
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
        savingAccount = new com.google.gson.Gson().fromJson(data, SavingAccount.class);
        toolbarTitle.setText(savingAccount.name);
        context = this;
        loadTransactions();
        // Pull-to-refresh only stops the spinner without reloading.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog("Edit Rekening");
            }
        });
    }

    /**
     * Rebuilds the screen on each call: the empty state, the totals for this saving account, and a
     * new adapter with its listeners.
     */
    private void loadTransactions() {
        List<Transactions> transactions = new TransactionDao(context).findBySavingAccountId(savingAccount.id);
        emptyLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // With no transactions the empty layout replaces the add button; the totals below are
        // still set, to zero when both sums are null.
        if (transactions.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }

        String income = new TransactionDao(context).sumBySavingAccountAndType(savingAccount.id, "Pemasukan");
        String expense = new TransactionDao(context).sumBySavingAccountAndType(savingAccount.id, "Pengeluaran");

        // A null sum counts as zero, so parsing below never sees null.
        income = income == null ? "0" : income;
        expense = expense == null ? "0" : expense;

        // Example: income "200000" and expense "50000" give "150000.0" before formatNumber.
        String salto = String.valueOf(Double.parseDouble(income) - Double.parseDouble(expense));
        expenseText.setText("Rp " + new AppUtils(context).formatNumber(expense));
        incomeText.setText("Rp " + new AppUtils(context).formatNumber(income));
        balanceText.setText("Rp " + new AppUtils(context).formatNumber(salto));

        TransactionAdapter transactionAdapter = new TransactionAdapter(context, transactions, R.layout.item_transaction);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(transactionAdapter);
        transactionAdapter.setOnItemClickListener(new TransactionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, Transactions model, int pos) {
                // The model sits in the field only for the dialog call. showTransactionDialog
                // serialises it at once, so resetting the field right after does not change what
                // the dialog shows.
                selectedSavingAccountId = model.savingAccountId;
                transaction = model;
                TransactionActivity.this.showTransactionDialog("Edit Transaksi");
                transaction = new Transactions(false);
            }
        });

        transactionAdapter.setOnItemLongClickListener(new TransactionAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, Transactions model, int pos) {
                // A long press deletes by transaction id and shows the description in the prompt.
                showDeleteDialog(model.id, model.desc);
            }
        });
        // Unlike the saving account screen, the empty layout opens the add dialog with no account
        // id check.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTransactionDialog("Tambah Transaksi");
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransactionDialog("Tambah Transaksi");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears any leftover transaction before reloading.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            transaction = new Transactions(false);
            loadTransactions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as SavingActivity, so initViews looks up the same view ids.
        setContentView(R.layout.activity_saving);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Clears the transaction field before leaving via the up arrow; the item still goes on
            // to the superclass.
            transaction = new Transactions(false);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
