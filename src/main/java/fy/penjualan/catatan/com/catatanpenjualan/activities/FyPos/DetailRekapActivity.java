/*
 * Shows one saving account's transactions with totals for income, expense and balance. The account
 * arrives as JSON in the "data" Intent extra, and its id drives every DAO query. loadTransactions
 * rereads the rows, recomputes the three totals, builds a new adapter and sets its listeners, and
 * it runs after every add, edit or delete. Transactions are added or edited through
 * AddTransactionFragment, and the account itself through AddSavingFragment, which only updates the
 * title here. Any change sets RESULT_OK so the caller can refresh.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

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

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow.TransactionAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddSavingFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddTransactionFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Transactions;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class DetailRekapActivity extends AppCompatActivity {

    private TextView titleView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView editImage;
    private FloatingActionButton addButton;
    private Context context;
    /**
     * Request code 32. onActivityResult reloads only for this code combined with RESULT_OK.
     */
    private static int requestCode = 32;
    /**
     * Decoded once in initViews. Its id is used for the DAO queries, while its accountId is what
     * gets sent to the forms as "id_account".
     */
    private SavingAccount selectedAccount;
    /**
     * A blank Transactions(false) means add mode. A tapped row is held here only while its edit
     * form is being opened.
     */
    private Transactions  selectedTransaction;
    private Integer       savingAccountId;
    private TextView      incomeView;
    private TextView      expenseView;
    private TextView      balanceView;
    private LinearLayout  emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_rekap_kas);

        initViews();
    }

    /**
     * Shows a Ya/Tidak prompt with the transaction's description. Ya deletes by id without any
     * further check, reloads, and sets RESULT_OK.
     */
    private void confirmDeleteTransaction(final Integer transactionId, final String description) {
        String message = "Ya";
        String message1 = "Tidak";

        TextView messageText = (TextView) new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Data " + description + " ?")
                .setPositiveButton(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransactionDao dao = new TransactionDao(context);
                        dao.delete(transactionId);
                        // The reload also recomputes the totals, so the balance reflects the
                        // removed row.
                        loadTransactions();

                        Intent data = new Intent();
                        DetailRekapActivity.this.setResult(Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(message1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show()
                .findViewById(android.R.id.message);
        messageText.setTextSize(12);
    }

    /**
     * The account is passed twice: its accountId as a string under "id_account", and the whole
     * object as JSON under "data".
     */
    private void openAccountForm(String title) {
        FragmentManager manager = getSupportFragmentManager();
        AddSavingFragment newFragment = new AddSavingFragment();
        newFragment.setPosition(300);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id_account", String.valueOf(selectedAccount.accountId));

        Gson gson = new Gson();
        args.putString("data", gson.toJson(selectedAccount));
        newFragment.setArguments(args);

        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();

        newFragment.setListener(new AddSavingFragment.OnSavingAddedListener() {
            @Override
            public void onSavingAdded(int position, String name) {
                // A save tagged 300 updates only the title with the returned name. Transactions
                // and totals are not reloaded here.
                if (position == 300) {
                    Intent data = new Intent();
                    DetailRekapActivity.this.setResult(Activity.RESULT_OK, data);

                    titleView.setText(name);
                }
            }
        });
    }

    /**
     * selectedTransaction is serialized at call time. With the blank Transactions(false), the form
     * opens in its add state.
     */
    private void openTransactionForm(String title) {
        FragmentManager manager = getSupportFragmentManager();
        AddTransactionFragment newFragment = new AddTransactionFragment();
        newFragment.setPosition(300);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id_account", String.valueOf(selectedAccount.accountId));

        Gson gson = new Gson();
        args.putString("data", gson.toJson(selectedAccount));
        args.putString("transaction", gson.toJson(selectedTransaction));
        newFragment.setArguments(args);

        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();

        newFragment.setListener(new AddTransactionFragment.OnTransactionAddedListener() {
            @Override
            public void onTransactionAdded(int position, String name) {
                // The selection is reset before the position check, so every callback from this
                // form clears it, whatever the position.
                selectedTransaction = new Transactions(false);
                if (position == 300) {
                    Intent data = new Intent();
                    DetailRekapActivity.this.setResult(Activity.RESULT_OK, data);
                    loadTransactions();
                }
            }
        });
    }

    private void initViews () {
        context = this;
        // This is set before the first load, so the add entries always send a blank transaction
        // instead of an unset one.
        selectedTransaction = new Transactions(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        addButton       = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView    = (RecyclerView) findViewById(R.id.recycler_view);
        editImage       = (ImageView) findViewById(R.id.imgEdit);
        titleView       = (TextView) findViewById(R.id.textToolbar);
        emptyLayout     = (LinearLayout) findViewById(R.id.layEmpty);
        refreshLayout   = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        incomeView      = (TextView) findViewById(R.id.txtPemasukan);
        expenseView     = (TextView) findViewById(R.id.txtPengeluaran);
        balanceView     = (TextView) findViewById(R.id.txtSaldo);

        // account passed as JSON in the intent
        String json = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        // Precondition: the starting Intent must carry "data" with SavingAccount JSON, because the
        // title and every load use selectedAccount right away.
        selectedAccount = gson.fromJson(json, SavingAccount.class);

        titleView.setText(selectedAccount.name);

        context = this;
        loadTransactions ();

        // A swipe here only stops the spinner and does not reload. Totals change only through the
        // add, edit, delete and result paths.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountForm("Edit Rekening");
            }
        });
    }

    private void loadTransactions () {
        // Transactions are fetched by selectedAccount.id, not by accountId.
        List<Transactions> transactions = new TransactionDao(context).findBySavingAccountId(selectedAccount.id);

        emptyLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        // With no transactions, the floating button is hidden and the empty panel shown. The
        // panel's own click below opens the add form, so adding stays possible.
        if (transactions.size() == 0) {
            addButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The two sums are requested by the type labels "Pemasukan" and "Pengeluaran". Either can
        // be null, which the balance line handles.
        String in = new TransactionDao(context).sumBySavingAccountAndType(selectedAccount.id, "Pemasukan");
        String ex = new TransactionDao(context).sumBySavingAccountAndType(selectedAccount.id, "Pengeluaran");

        // a missing sum counts as zero for the balance only
        String balance = String.valueOf(Double.parseDouble(in == null ? "0" : in) - Double.parseDouble(ex == null ? "0" : ex));

        // formatNumber receives the raw sums, which may be null, while the balance arrives in
        // String.valueOf(double) form such as "110000.0".
        expenseView.setText("Rp " + new AppUtils(context).formatNumber(ex));
        incomeView.setText("Rp " + new AppUtils(context).formatNumber(in));
        balanceView.setText("Rp " + new AppUtils(context).formatNumber(balance));

        // Every load builds a new adapter and sets it on the RecyclerView, so the listeners below
        // always belong to the adapter on screen.
        TransactionAdapter adapter = new TransactionAdapter(context, transactions, R.layout.item_transaction);
        // One vertical column. Nested scrolling is turned off for this list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TransactionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Transactions r, int position) {
                // The row is placed in selectedTransaction only long enough for
                // openTransactionForm to serialize it. The reset right after means a later add
                // opens blank.
                savingAccountId = r.savingAccountId;
                selectedTransaction = r;
                openTransactionForm("Edit Transaksi");
                selectedTransaction = new Transactions(false);
            }
        });

        adapter.setOnItemLongClickListener(new TransactionAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Transactions r, int position) {
                confirmDeleteTransaction(r.id, r.desc);
            }
        });

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTransactionForm("Tambah Transaksi");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTransactionForm("Tambah Transaksi");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCodex, int resultCode, Intent data) {
        super.onActivityResult(requestCodex, resultCode, data);
        // Only a result for request code 32 with RESULT_OK clears the selection and reloads.
        if (requestCodex == DetailRekapActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                selectedTransaction = new Transactions(false);
                loadTransactions();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The selection is cleared before the home arrow hands off to the normal back
            // handling.
            selectedTransaction = new Transactions(false);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
