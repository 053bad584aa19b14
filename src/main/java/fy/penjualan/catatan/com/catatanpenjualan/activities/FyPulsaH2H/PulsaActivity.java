/*
 * Brand picker for one product category: it downloads the whole H2H product list, keeps the
 * entries whose category matches the "type" extra, and shows one row per distinct brand. A delayed
 * load runs on start and from the no-connection view, while pull-to-refresh reloads directly. Each
 * successful response rebuilds the adapter through showProducts, which also keeps the full list in
 * products. Tapping a brand collects that category's products for the brand and passes them as
 * JSON to TypeActivity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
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
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.ProductH2HAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.ProductH2HAdapter.OnProductClickListener;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PulsaActivity extends AppCompatActivity implements OnProductClickListener {

    private RecyclerView productRecycler;
    private List<ProductH2H.Data> products;
    private ProductH2HAdapter productAdapter;
    private ProgressDialog progressDialog;
    private Context context;
    private LinearLayout noConnLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView titleText;
    /**
     * onCreate replaces these defaults with the intent extras, which are null when absent.
     * productType and title come from the "type" and "title" extras and drive the filtering and
     * the toolbar text.
     */
    private String phoneNumber = "", productType = "REGULER", categoryId, title = "", subType = "";
    private Gson gson = new Gson();

    /**
     * The divider and its decoration are created once in onCreate and reused on every reload.
     */
    Drawable divider = null;
    RecyclerView.ItemDecoration itemDecoration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa_h2h);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        productType = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        subType = intent.getStringExtra("subType");
        phoneNumber = intent.getStringExtra("num");
        categoryId = intent.getStringExtra("categoryId");
        this.context = this;
        this.productRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        this.titleText = (TextView) findViewById(R.id.textToolbar);
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        this.noConnLayout = (LinearLayout) findViewById(R.id.noConn);
        this.progressDialog = new ProgressDialog(this.context);
        divider = ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        itemDecoration = new DividerItemDecoration(divider,divider,1);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PulsaActivity.this.fetchProducts();
            }
        });
        refreshProductsDelayed();
        this.titleText.setText(title);
        noConnLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                PulsaActivity.this.refreshProductsDelayed();
            }
        });
    }

    /**
     * Keeps entries whose category matches productType as a whole-string regex, and uses the map
     * to drop duplicate brands while keeping the order in which they are first seen. Each row is a
     * new Data whose name holds only the brand. For example, entries (Pulsa, Telkomsel), (Pulsa,
     * Telkomsel), (Data, XL), (Pulsa, XL) with type Pulsa give the rows Telkomsel and XL. An empty
     * list changes nothing, leaving the previous rows and products in place.
     */
    private void showProducts(List<ProductH2H.Data> productList) {
        if (productList.size() > 0) {
            this.products = productList;
            List<ProductH2H.Data> data = new ArrayList();
            HashMap<String, String> mp = new HashMap<>();
            for (ProductH2H.Data product : productList) {
                if (product.category.matches(this.productType)) {
                    ProductH2H.Data brand = new ProductH2H.Data();
                    brand.name = product.brand;
                    if (mp.get(product.brand) == null) {
                        mp.put(product.brand, product.brand);
                        data.add(brand);
                    }
                }
            }

            productAdapter = new ProductH2HAdapter(this.context, data, "detail", this,1);
            LinearLayoutManager mLayoutManager =  new LinearLayoutManager(context);
            productRecycler.setLayoutManager(mLayoutManager);
            productRecycler.setAdapter(productAdapter);

            // Removing the decoration first keeps repeated reloads from stacking a second divider
            // on the same RecyclerView.
            productRecycler.removeItemDecoration(itemDecoration);
            productRecycler.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Posts the load 100 ms later on a new Handler, first hiding the no-connection view and
     * showing the spinner. It is used on start and as the retry.
     */
    private void refreshProductsDelayed(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                noConnLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                fetchProducts();
            }
        }, 100);
    }

    /**
     * Requests every product with the "categorybrandtype" argument and empty filters, leaving
     * category filtering to showProducts. success=false shows a snackbar anchored on the title,
     * and a null body only stops the spinner. A transport failure shows the no-connection view,
     * which retries when tapped.
     */
    private void fetchProducts() {
        new ApiClient(context);
        ApiClient.getGcRetrofit().create(ApiService.class).getProductH2H("categorybrandtype", "", "", "") .enqueue(new Callback<ProductH2H>() {
            @Override
            public void onResponse(Call<ProductH2H> call, Response<ProductH2H> response) {
                PulsaActivity.this.swipeRefresh.setRefreshing(false);
                ProductH2H productBody = response.body();
                if (productBody != null) {
                    if (productBody.success) {
                        PulsaActivity.this.showProducts(productBody.data);
                    } else {
                        Snackbar.make(PulsaActivity.this.titleText, "Gagal terhubung deangan server", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductH2H> call, Throwable t) {
                PulsaActivity.this.swipeRefresh.setRefreshing(false);
                PulsaActivity.this.noConnLayout.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    public void onProductClick(ProductH2H.Data obj, Integer angka) {
        List<ProductH2H.Data> newproducts = new ArrayList();
        HashMap<String, String> mp = new HashMap<>();
        for (ProductH2H.Data product : this.products) {
            if (product.category.matches(this.productType) && product.brand.equals(obj.name)) {
                ProductH2H.Data brand = new ProductH2H.Data();
                newproducts.add(product);
            }
        }
        Intent intent = new Intent(this.context, TypeActivity.class);
        intent.putExtra("obj", this.gson.toJson(newproducts));
        intent.putExtra("title", this.title);
        intent.putExtra("type", this.productType);
        intent.putExtra("brand", obj.name);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super still runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
