/*
 * Lists the distinct provider names in the price list that match the received type and, when it is
 * given, contain the subType text, and opens DetailPulsaActivity for the chosen one. onCreate
 * reads the type, title, subType and num extras, prepares the divider and calls reload(), which
 * after 100 ms shows the spinner and calls fetchProducts(). Pull to refresh calls fetchProducts()
 * directly. A successful response goes to showProducts(), which keeps the whole list in products
 * and shows one row per provider. A row tap sends the whole list as JSON to the next screen,
 * together with the provider name and the received extras.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PulsaActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView premiumView;
    private LinearLayout noConnLayout;
    private String type = "REGULER";
    private String title = "";
    private String subType = "";
    private String num = "";
    private Gson gson = new Gson();
    private PulsaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the full, unfiltered response list; rows exist only after showProducts() has set it,
     * so a click sends the same list that produced those rows.
     */
    private List<Pulsa.data> products;
    private ProgressDialog progressDialog;

    /**
     * An empty list leaves the screen unchanged.
     */
    private void showProducts(List<Pulsa.data> items){
        if(items.size() > 0){
            products = items;
            final List<Pulsa.data> data = new ArrayList<>();
            // One entry per provider of the requested type
            HashMap<String,String> mapItem = new HashMap<>();
            for(Pulsa.data item : items){
                // type is a whole-string regular expression tested against the sub type, while
                // subType is a plain substring test on the provider name; a null subType skips
                // that second test.
                if(item.getProviderSub().matches(type) &&
                        (subType == null || item.getProvider().contains(subType))){
                    // The map only removes duplicates: items with providers A, A, B yield the two
                    // rows A and B.
                    mapItem.put(item.getProvider(), item.getProvider());
                }
            }

            // No sort is applied, so the rows follow HashMap key order, which is unspecified; each
            // row carries only a provider name.
            for(String kategori : mapItem.keySet()){
                Pulsa.data o = new Pulsa.data();
                o.setProvider(kategori);
                data.add(o);
            }

            // Passes "detail" as the adapter's third argument, and this activity receives the row
            // clicks.
            adapter = new PulsaAdapter(context, data, "detail", this, 1);

            RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);

            // Removing the decoration before adding it keeps repeated loads from stacking
            // duplicate dividers.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Posts the load 100 ms later on the calling thread's looper, after hiding the no-connection
     * layout and showing the spinner.
     */
    private void reload(){
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                noConnLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                fetchProducts();
            }
        };
        handler.postDelayed(r, 100);
    }

    private void fetchProducts(){
        // The new ApiClient is not kept, and only the static getCatatanRetrofit() instance is
        // used.
        new ApiClient(context);
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);

        // The price list is always requested with the fixed arguments "HARGA" and "PULSA", and
        // filtering by the received type happens only in showProducts().
        Call<Pulsa> call = apiService.getPriceList("HARGA", "PULSA", "");
        call.enqueue(new Callback<Pulsa>() {

            @Override
            public void onResponse(Call<Pulsa> call, Response<Pulsa> response) {
                swipeRefresh.setRefreshing(false);

                // Retrofit returns a null body for an unsuccessful HTTP response, so this case
                // shows the no-connection layout just like onFailure.
                Pulsa pulsa = response.body();
                if(pulsa != null){
                    // Requires an exact match with "success"; any other result shows a Snackbar
                    // anchored to the title view and keeps the old rows.
                    if(pulsa.getResult().matches("success")) {
                        showProducts(pulsa.getData());
                    }else{
                        Snackbar.make(titleView, "Gagal terhubung deangan server", Snackbar.LENGTH_LONG).show();
                    }
                }else{
                    noConnLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Pulsa> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                noConnLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    Drawable divider = null;
    RecyclerView.ItemDecoration itemDecoration = null;

    @Override
    public void onItemClick(Pulsa.data data, Integer category) {
        Intent intent = new Intent(context, DetailPulsaActivity.class);

        // Sends every loaded item as JSON under obj, not only the items of the tapped provider,
        // together with that provider's name.
        intent.putExtra("obj", gson.toJson(products));
        intent.putExtra("provider", data.getProvider());
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("num", num);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so the field defaults do not survive an
        // absent extra.
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        subType = intent.getStringExtra("subType");
        num = intent.getStringExtra("num");

        context = this;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.textToolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        noConnLayout = (LinearLayout) findViewById(R.id.noConn);
        premiumView = (TextView) findViewById(R.id.txtPremium);
        premiumView.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(context);

        // Built before any load can reach showProducts(), which attaches it to the list.
        divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        itemDecoration = new DividerItemDecoration(divider, divider, 1);

        // Refresh fetches straight away, without the 100 ms delay and without hiding the
        // no-connection layout first.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchProducts();
            }
        });

        reload();

        titleView.setText(title);

        noConnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super still handles every item and supplies the return
        // value.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
