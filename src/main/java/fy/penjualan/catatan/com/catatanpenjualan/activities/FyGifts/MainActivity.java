/*
 * Home screen for gifts: a grid of the newest gift products loaded from the server, plus a set of
 * category tiles. onCreate runs initViews and then refresh. After 100 ms, refresh resets the
 * paging state and calls loadProducts. A non-empty reply goes to showProducts, which builds the
 * two-column adapter. Each tile opens CategoryListActivity with a fixed category id and display
 * name. The all-brands tile passes "Gifts Terbaru", which that screen treats as the unfiltered
 * list. Tapping a product opens DetailGiftsActivity with the product serialised as JSON.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.gift.ProductGiftAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyGifts.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.GridSpacingItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ProductGiftAdapter productAdapter;

    private LinearLayout birthdayLayout;
    private LinearLayout weddingLayout;
    private LinearLayout anniversaryLayout;
    private LinearLayout babyLayout;
    private LinearLayout graduationLayout;
    private LinearLayout farewellLayout;
    private LinearLayout valentineLayout;
    private LinearLayout otherLayout;
    private LinearLayout allBrandLayout;


    // Pagination
    private List<Produk.Value> products = new ArrayList<>();
    private Boolean loadingMore = false;
    /**
     * Next page to request: refresh resets it to 1 and each non-empty reply adds one, while
     * lastPage is copied from that reply.
     */
    private Integer page = 1;
    private Integer lastPage = 0;
    private Integer pageSize = 20;

    RecyclerView.ItemDecoration itemDecoration;

    /**
     * Created in initViews and dismissed in onResume.
     */
    private ProgressDialog progressDialog;

    /*
     * Show products in a grid
     *
     * @param products
     */
    private void showProducts(List<Produk.Value> products) {

        // remove loading item
        if (productAdapter != null && products.size() == 0) {
            // The loading row is dropped here only when the passed list is empty.
            productAdapter.removeLoadingItem();
        }

        // The adapter wraps the field this.products, which the response handler has just set to
        // the received page.
        productAdapter = new ProductGiftAdapter(context, this.products);

        // Two columns scrolling vertically. A new layout manager is set on each refresh that
        // returns products.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Add divider
        Drawable horizontalDivider = ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        RecyclerView.ItemDecoration horizontalDecoration = new DividerItemDecoration(horizontalDivider, horizontalDivider, 2);
        // The count check keeps repeated refreshes from stacking extra dividers on the
        // RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(horizontalDecoration);

        recyclerView.setAdapter(productAdapter);


        productAdapter.setItemClickListener(new ProductGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Produk.Value product, int position) {
                Intent i = new Intent(context, DetailGiftsActivity.class);
                // The product goes to the detail screen as Gson JSON in "obj", the key
                // DetailGiftsActivity reads.
                i.putExtra("obj", new Gson().toJson(product));
                startActivity(i);
            }
        });

    }

    /*
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by screen density and rounds; for example, 10 dp at density 3.0 gives 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void initViews() {
        context = this;

        // Created before onResume runs, because onCreate calls initViews first.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");

        swipeRefresh = findViewById(R.id.swipeRefresh);

        recyclerView = findViewById(R.id.recycler_view);

        // Every tile id must exist in activity_main_fygifts, since each view gets a click listener
        // below without a null check.
        birthdayLayout = findViewById(R.id.layUltah);
        weddingLayout = findViewById(R.id.layNikah);
        anniversaryLayout = findViewById(R.id.layAnniv);
        babyLayout = findViewById(R.id.layBaby);
        graduationLayout = findViewById(R.id.layWisuda);
        farewellLayout = findViewById(R.id.layFarwell);
        valentineLayout = findViewById(R.id.layValentine);
        otherLayout = findViewById(R.id.layLainnya);
        allBrandLayout = findViewById(R.id.lihatSemuaBrand);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe-down gesture reloads the first page.
                refresh();
            }
        });

        // Adapter on the empty list, in place until the first non-empty page goes through
        // showProducts.
        productAdapter = new ProductGiftAdapter(context, products);
        itemDecoration = new GridSpacingItemDecoration(ScreenUtils.getSpanCount(context), dpToPx(10), true);

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                // "idCategory" is the id CategoryListActivity sends in its category query, and
                // "category" becomes its toolbar title. The ids do not follow tile order: farewell
                // uses 7, valentine uses 8 and other uses 6.
                i.putExtra("idCategory", "1");
                i.putExtra("category", "Kado Ulang Tahun");
                startActivity(i);
            }
        });

        weddingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "2");
                i.putExtra("category", "Kado Pernikahan");
                startActivity(i);
            }
        });

        anniversaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "3");
                i.putExtra("category", "Kado Anniversary");
                startActivity(i);
            }
        });

        babyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "4");
                i.putExtra("category", "Kado Bayi");
                startActivity(i);
            }
        });

        graduationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "5");
                i.putExtra("category", "Kado Wisuda");
                startActivity(i);
            }
        });

        farewellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "7");
                i.putExtra("category", "Kado Perpisahan");
                startActivity(i);
            }
        });

        valentineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "8");
                i.putExtra("category", "Kado Valentine");
                startActivity(i);
            }
        });

        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                i.putExtra("idCategory", "6");
                i.putExtra("category", "Kado Lainnya");
                startActivity(i);
            }
        });

        allBrandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CategoryListActivity.class);
                // CategoryListActivity picks the unfiltered request from the "Gifts Terbaru" name,
                // not from this "All" id.
                i.putExtra("idCategory", "All");
                i.putExtra("category", "Gifts Terbaru");
                startActivity(i);
            }
        });
    }

    private void refresh() {
        // State is reset and loading starts 100 ms later through a Handler on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageSize = 20;
                page = 1;
                loadingMore = false;
                products = new ArrayList<>();
                swipeRefresh.setRefreshing(true);
                loadProducts();
            }
        }, 100);

    }

    /**
     * Get Products From Api
     **/
    private void loadProducts() {
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);
        // Requests the uncategorised product list for the current page and pageSize.
        Call<Produk> call = apiService.getGiftProducts(page, pageSize);
        call.enqueue(new Callback<Produk>() {
            @Override
            public void onResponse(Call<Produk> call, Response<Produk> response) {
                // The spinner is stopped first on every reply, whether it succeeds or not.
                swipeRefresh.setRefreshing(false);
                Produk data = response.body();
                if (data != null) {
                    if (data.status == 200) {
                        // The field is replaced by the received page before showProducts wraps it.
                        products = response.body().data.data;
                        // An empty page leaves the grid, page and lastPage as they were.
                        if (data.data.data.size() > 0) {
                            page = page + 1;
                            lastPage = data.data.lastPage;
                            if (loadingMore) { // loading more
                                productAdapter.addProducts(response.body().data.data);
                            } else { // first page
                                showProducts(response.body().data.data);
                            }
                        }
                    } else {
                        // A status other than 200 shows the server's own message.
                        AppUtils appUtils = new AppUtils(context);
                        appUtils.showErrorToast(data.message);
                    }
                } else {
                    // A null body (such as a non-2xx response) is shown as an error; swiping down
                    // loads again.
                    AppUtils appUtils = new AppUtils(context);
                    appUtils.showErrorToast("Gagal terhubung deangan server");
                }
            }

            @Override
            public void onFailure(Call<Produk> call, Throwable t) {
                // Any failure shows the same fixed text as a null body, not the exception's
                // message.
                swipeRefresh.setRefreshing(false);
                AppUtils appUtils = new AppUtils(context);
                appUtils.showErrorToast("Gagal terhubung deangan server");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fygifts);
        // initViews must come first: refresh uses swipeRefresh, and the response handler uses
        // productAdapter and recyclerView.
        initViews();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissed each time the screen returns to the foreground.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
