/*
 * Lists the distinct providers in the price list whose sub type matches the received subType, and
 * opens OptionTagihanActivity for the chosen one. onCreate copies the title, type, subType and num
 * extras and calls reload(), which after a short delay shows the refresh spinner and calls
 * fetchProviders(). A success result from that request goes to showProviders(), which reduces the
 * items to one row per provider, sorts the rows by name and installs a new PulsaAdapter. A row tap
 * reaches onItemClick(), which sends that provider's name and product code on to the next screen,
 * along with the extras this screen received.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaDetailAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ProviderTagihanActivity extends AppCompatActivity implements PulsaDetailAdapter.PulsaClickListener, PulsaAdapter.ItemClickListener{

    private Context context;
    private TextView titleView;
    /**
     * These defaults hold only until onCreate copies the intent extras over them, and a missing
     * extra leaves the field null.
     */
    private String title = "", num = "", priceType = "HARGA", type = "REGULER", subType = "";
    private RecyclerView recyclerView;
    private PulsaAdapter adapter;
    private LinearLayout noConnLayout;
    private Gson gson = new Gson();
    /**
     * Holds the full, unfiltered list from the last successful load; showProviders() replaces it
     * only when the list is not empty.
     */
    private List<Pulsa.data> providers;
    private SwipeRefreshLayout swipeRefresh;
    private PreferenceUtils dialogHelper = new PreferenceUtils();
    private TextView premiumView;

    /**
     * An empty list does nothing, so any rows already on screen stay.
     */
    private void showProviders(List<Pulsa.data> items){
        if(items.size() > 0){
            providers = items;
            final List<Pulsa.data> data = new ArrayList<>();
            // One entry per provider of the requested sub type
            HashMap<String,String> mapItem = new HashMap<>();
            for(Pulsa.data item : items){
                // String.matches treats subType as a regular expression that must match the whole
                // sub type, so plain text matches only when it is equal.
                if(item.getProviderSub().matches(subType)){
                    // The map is keyed by provider name, so a later item of the same provider
                    // overwrites the code: items (A, c1), (A, c2), (B, c3) give A→c2 and B→c3.
                    mapItem.put(item.getProvider(), item.getCode());
                }
            }

            for(String kategori : mapItem.keySet()){
                Pulsa.data o = new Pulsa.data();
                o.setProvider(kategori);
                o.setCode(mapItem.get(kategori));
                data.add(o);
            }

            // HashMap key order is unspecified, so the rows are sorted by provider name;
            // String.compareTo is case-sensitive, which puts "Zeta" before "alpha".
            Collections.sort(data, new Comparator<Pulsa.data>() {
                @Override
                public int compare(Pulsa.data lhs, Pulsa.data rhs) {
                    return lhs.getProvider().compareTo(rhs.getProvider());
                }
            });

            // A new adapter is built on each load instead of updating the old one, and this
            // activity receives its row clicks.
            adapter = new PulsaAdapter(context, data, "", this, 1);

            RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);

            if(data.size() > 0) {
                // Removing the decoration before adding it keeps repeated loads from stacking
                // copies of the same divider.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
            }

        }
    }

    /**
     * Posts the load 100 ms later on the looper of the calling thread; onCreate and a tap on the
     * no-connection layout both call it.
     */
    private void reload(){
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // Hides the no-connection layout and shows the spinner before the request; both
                // callbacks in fetchProviders() turn the spinner off again.
                noConnLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                fetchProviders();
            }
        };
        handler.postDelayed(r, 100);
    }

    private void fetchProviders(){
        // The new ApiClient is not kept, and only the static getCatatanRetrofit() instance is used
        // for the request.
        new ApiClient(context);
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);

        // type is sent as both of the first two arguments, and the response is handled
        // asynchronously in the callbacks below.
        Call<Pulsa> call = apiService.getPriceList(type, type, "");
        call.enqueue(new Callback<Pulsa>() {

            @Override
            public void onResponse(Call<Pulsa> call, Response<Pulsa> response) {
                swipeRefresh.setRefreshing(false);

                // Retrofit gives a null body for an unsuccessful HTTP response, so that case is
                // treated the same as a network failure.
                Pulsa pulsa = response.body();
                if(pulsa != null){
                    // The result must match the success string resource as a whole; any other
                    // result shows an error toast and keeps the current rows.
                    if(pulsa.getResult().matches(getString(R.string.success))) {
                        showProviders(pulsa.getData());
                    }else{
                        dialogHelper.showErrorToast(context, getString(R.string.gagal_terhubung));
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
        // OptionTagihanActivity receives the product code that showProviders() kept for this
        // provider, and the provider name goes as desc.
        Intent intent = new Intent(context, OptionTagihanActivity.class);
        Log.d("test",gson.toJson(data));
        intent.putExtra("code", data.getCode());
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("num", num);
        intent.putExtra("desc", data.getProvider());
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // getStringExtra returns null for an absent key, and that null replaces the field default.
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        subType = intent.getStringExtra("subType");
        num = intent.getStringExtra("num");

        context = this;

        // The divider decoration is built before reload() is called, so it exists by the time the
        // delayed load reaches showProviders().
        divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        itemDecoration = new DividerItemDecoration(divider, divider, 1);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.textToolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        premiumView = (TextView) findViewById(R.id.txtPremium);
        premiumView.setVisibility(View.GONE);

        noConnLayout = (LinearLayout) findViewById(R.id.noConn);

        reload();

        titleView.setText(title);

        noConnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        // Pull to refresh only hides the spinner again and does not call fetchProviders(); loading
        // otherwise happens at creation and on a tap on the no-connection layout.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; super is still called, and its result is returned for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
