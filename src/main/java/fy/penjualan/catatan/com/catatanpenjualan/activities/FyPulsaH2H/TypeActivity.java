/*
 * Shows the distinct product types of one brand within one category, taken from a JSON product
 * list handed in by the calling screen, and opens DetailPulsaActivity for the tapped type.
 * onCreate reads all extras, prepares the views and the divider decoration, then parses the "obj"
 * extra with Gson and passes the list to showProducts. showProducts filters the list and collapses
 * it to one row per type before building the adapter. Nothing is fetched here, and pulling to
 * refresh only stops the indicator.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.ProductH2HAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypeActivity extends AppCompatActivity
        implements
        ProductH2HAdapter.OnProductClickListener {

    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noConnectionLayout;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private List<ProductH2H.Data> products;
    private ProductH2HAdapter adapter;
    private TextView toolbarTitle;
    /**
     * onCreate overwrites this with the "type" extra. It is used as the category pattern in
     * showProducts and forwarded to the detail screen on click.
     */
    private String type = "REGULER";
    private String title = "";
    private String subType = "";

    private String num = "";
    private String brand;
    private String categoryId;
    private Gson gson = new Gson();

    /**
     * Created in onCreate before showProducts runs, because showProducts attaches itemDecoration
     * to the list.
     */
    Drawable divider = null;
    RecyclerView.ItemDecoration itemDecoration  = null;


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

        //getIntent

        final Intent intent = getIntent();
        String strProducts = intent.getStringExtra("obj");
        type = intent.getStringExtra("type");
        brand = intent.getStringExtra("brand");
        title = intent.getStringExtra("title");
        subType = intent.getStringExtra("subType");
        num = intent.getStringExtra("num");
        categoryId = intent.getStringExtra("categoryId");


        context = this;
        recyclerView = findViewById(R.id.recycler_view);
        toolbarTitle = findViewById(R.id.textToolbar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        noConnectionLayout = findViewById(R.id.noConn);

        progressDialog = new ProgressDialog(context);

        divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        itemDecoration = new DividerItemDecoration(divider, divider, 1);

        // No reload happens here; the indicator is just cleared, because the list comes only from
        // the intent.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        toolbarTitle.setText(title);

        // Without the "obj" extra the list is never built and the screen stays empty.
        if (strProducts != null) {
            Type listType = new TypeToken<List<ProductH2H.Data>>() {
            }.getType();

            products = gson.fromJson(strProducts, listType);

            List<ProductH2H.Data> dataProducts = gson.fromJson(strProducts, listType);
            showProducts(dataProducts);
        }
    }

    /**
     * An empty list also leaves the adapter unset. Category is tested with String.matches, so that
     * extra acts as a regular expression that must match the whole field; brand must be equal.
     * Each kept item has its name replaced by its type, so the rows show the type. For example, if
     * items of types A, A and B pass the filter, checkProduct ends with A and B, and filterProduct
     * holds the first A and the B.
     */
    private void showProducts(List<ProductH2H.Data> dataProducts) {
        if (dataProducts.size() > 0) {
            List<ProductH2H.Data> filterProduct = new ArrayList<>();
            HashMap<String, String> checkProduct = new HashMap<>();

            for (ProductH2H.Data item : dataProducts) {
                if (item.category.matches(type) && item.brand.equals(brand)) {
                    new ProductH2H.Data();
                    item.name = item.type;
                    // keep only the first product of each type
                    if (checkProduct.get(item.type) == null) {
                        checkProduct.put(item.type, item.type);
                        filterProduct.add(item);
                    }
                }
            }
            // The adapter is rebuilt from filterProduct on each call. The "detail" tag, this
            // listener and 1 are passed straight to ProductH2HAdapter.
            adapter = new ProductH2HAdapter(context, filterProduct, "detail", this,1);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProductClick(ProductH2H.Data obj, Integer position) {
        Intent intent = new Intent(context, DetailPulsaActivity.class);
        intent.putExtra("obj", gson.toJson(obj));
        intent.putExtra("title", title);
        intent.putExtra("type", type);

        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }


}
