/*
 * Presents a menu of analysis cards and opens the matching report screen for the tapped card.
 * setupViews binds every card and registers the activity itself as their single click listener, so
 * onClick picks the destination from the view id. Each report is described to the next screen by a
 * "from" title and a numeric "type" code in string form. A progress dialog is shown on every tap
 * and is dismissed only in onResume, when the user comes back to this screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;

public class AnalisisActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout chartCard;
    private LinearLayout trendCard;

    private LinearLayout topProductCard;
    private LinearLayout topPriceCard;
    private LinearLayout topProfitCard;
    private LinearLayout lowestProfitCard;
    private LinearLayout topBuyerCard;
    private LinearLayout paidTransactionCard;
    private LinearLayout unpaidBuyerCard;
    private LinearLayout partialPaymentCard;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analisis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupViews();
    }

    /**
     * Must run after setContentView. One listener instance serves all ten cards, so adding a card
     * needs both a binding here and a case in onClick.
     */
    private void setupViews() {
        context = this;
        progressDialog = new ProgressDialog(context);
        chartCard = findViewById(R.id.grafik);
        trendCard = findViewById(R.id.trend);

        topProductCard = findViewById(R.id.brPalingBanyak);
        topPriceCard = findViewById(R.id.hrgPalingBanyak);
        topProfitCard = findViewById(R.id.unPalingBanyak);
        lowestProfitCard = findViewById(R.id.unPalingSedikit);
        topBuyerCard = findViewById(R.id.pmbliPalingBnyk);
        paidTransactionCard = findViewById(R.id.lunasTransaksi);
        unpaidBuyerCard = findViewById(R.id.blunasTransaki);
        partialPaymentCard = findViewById(R.id.bsbTransaksi);

        chartCard.setOnClickListener(this);
        topProductCard.setOnClickListener(this);
        topPriceCard.setOnClickListener(this);
        topProfitCard.setOnClickListener(this);
        lowestProfitCard.setOnClickListener(this);
        topBuyerCard.setOnClickListener(this);
        paidTransactionCard.setOnClickListener(this);
        unpaidBuyerCard.setOnClickListener(this);
        partialPaymentCard.setOnClickListener(this);
        trendCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the destination. from and type start empty, so a card without its own
        // values, such as the chart, still sends both extras as empty strings.
        Integer id = v.getId();
        Intent intent = new Intent();
        String from = "";
        String type = "";

        // The dialog is shown before the switch and never closed here; it stays up until onResume
        // runs on return.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        switch (id) {
            case R.id.grafik:
                intent = new Intent(context, GrafikActivity.class);
                break;

            // Codes 1 to 8 all open DetailAnalisisActivity and differ only in the title and type
            // code it receives. For example, the lowest-profit card sends "Top 30 Keuntungan
            // Paling Sedikit" with "4".
            case R.id.brPalingBanyak:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Produk";
                type = "1";
                break;
            case R.id.hrgPalingBanyak:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Harga Jual";
                type = "2";
                break;
            case R.id.unPalingBanyak:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Keuntungan";
                type = "3";
                break;
            case R.id.unPalingSedikit:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Keuntungan Paling Sedikit";
                type = "4";
                break;
            case R.id.pmbliPalingBnyk:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Pembeli";
                type = "5";
                break;
            case R.id.lunasTransaksi:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Pembeli Lunas";
                type = "6";
                break;
            case R.id.blunasTransaki:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Pembeli Belum Lunas";
                type = "7";
                break;
            case R.id.bsbTransaksi:
                intent = new Intent(context, DetailAnalisisActivity.class);
                from = "Top 30 Pembeli Bayar Sebagian";
                type = "8";
                break;
            // Trend is the only card that opens OptionTrendActivity, and it uses code "9".
            case R.id.trend:
                intent = new Intent(context, OptionTrendActivity.class);
                from = "Trend";
                type = "9";
                break;
        }

        intent.putExtra("from", from);
        intent.putExtra("type", type);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
