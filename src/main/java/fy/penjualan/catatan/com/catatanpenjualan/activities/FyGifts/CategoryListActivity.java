/*
 * Shows one category's gift products in a two-column staggered grid and loads them from the server
 * one page at a time. initViews reads the category name and id from the launching intent and calls
 * refresh. After 100 ms, refresh resets the paging state and calls loadProducts. A first page goes
 * through showProducts, which builds the adapter and its listeners. Later pages are asked for by
 * the adapter's load-more callback through loadMore and are appended with addProducts. productCall
 * holds the latest request, so replies to older requests are dropped.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts;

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
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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

public class CategoryListActivity extends AppCompatActivity {
    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ProductGiftAdapter productAdapter;
    private TextView toolbarTitle;

    /**
     * Serves as the toolbar title and also as a switch in loadProducts, where the value "Gifts
     * Terbaru" selects the product list with no category filter.
     */
    private String categoryName;
    private String categoryId;

    // Pagination
    private List<Produk.Value> products = new ArrayList<>();
    /**
     * Set true by loadMore and false by refresh; the response handler reads it to choose between
     * appending a page and rebuilding the grid.
     */
    private Boolean loadingMore = false;
    /**
     * Next page to request: starts at 1 and goes up by one after each non-empty page.
     */
    private Integer page = 1;
    /**
     * Starts at 0, so no load-more fires before a first response. With lastPage 3, pages 1 to 3
     * load, and once page reaches 4 the load-more check stops.
     */
    private Integer lastPage = 0;
    private Integer pageSize = 20;
    /**
     * The most recently enqueued request. Both callbacks compare against it, so the reply to a
     * superseded call, such as a load-more overtaken by a refresh, changes nothing.
     */
    private Call<Produk> productCall;

    RecyclerView.ItemDecoration itemDecoration;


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

        // The adapter wraps the field this.products, not the parameter. On the call from
        // loadProducts, both hold the page that was just received.
        productAdapter = new ProductGiftAdapter(context, this.products);

        // Two columns scrolling vertically. A new layout manager is set on each first-page load.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Add divider
        Drawable horizontalDivider = ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        RecyclerView.ItemDecoration horizontalDecoration = new DividerItemDecoration(horizontalDivider, horizontalDivider, 2);
        // Decorations pile up on a RecyclerView, so this count check keeps a refresh from adding a
        // second divider.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(horizontalDecoration);

        recyclerView.setAdapter(productAdapter);

        productAdapter.setLoadMoreListener(new ProductGiftAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // The next page is requested only while page <= lastPage, which stops paging after
                // the last page the server reported.
                if (page <= lastPage) {
                    loadMore();
                }
            }
        });

        productAdapter.setItemClickListener(new ProductGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Produk.Value product, int position) {
                Intent i = new Intent(context, DetailGiftsActivity.class);
                // The product is serialised with Gson into the "obj" extra, which
                // DetailGiftsActivity parses back into Produk.Value.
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
        // Scales by screen density and rounds; for example, 10 dp at density 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void initViews() {
        context = this;
        toolbarTitle = findViewById(R.id.textToolbar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recycler_view);

        // A swipe-down gesture restarts loading from page 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Placeholder adapter on the empty list, so callbacks that call removeLoadingItem have an
        // adapter before showProducts replaces it.
        productAdapter = new ProductGiftAdapter(context, products);
        itemDecoration = new GridSpacingItemDecoration(ScreenUtils.getSpanCount(context), dpToPx(10), true);

        Intent intent = getIntent();
        // Both extras are expected from the caller, because loadProducts calls matches on
        // categoryName.
        categoryName = intent.getStringExtra("category");
        categoryId = intent.getStringExtra("idCategory");

        toolbarTitle.setText(categoryName);
        refresh();
    }

    private void refresh() {
        // The reset and the request run 100 ms later through a Handler on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageSize = 20;
                page = 1;
                loadingMore = false;
                // A new list is created instead of clearing the old one; the grid picks it up when
                // showProducts builds the next adapter.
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
        Call<Produk> call = apiService.getGiftProductsByCategory(page, pageSize, categoryId);
        // The pattern has no regex metacharacters, so this works as a whole-string equality test.
        // On a match, the uncategorised request replaces the category request before anything is
        // enqueued.
        if(categoryName.matches("Gifts Terbaru")) {
            call = apiService.getGiftProducts(page, pageSize);
        }
        // Stored before enqueue so the callbacks can recognise their own call.
        productCall = call;
        call.enqueue(new Callback<Produk>() {
            @Override
            public void onResponse(Call<Produk> call, Response<Produk> response) {
                if (call != productCall) return;
                swipeRefresh.setRefreshing(false);
                // Removes the row added by loadMore; this also runs after a first page.
                productAdapter.removeLoadingItem();
                Produk data = response.body();
                if (data != null) {
                    if (data.status == 200) {
                        // The field is replaced by the page just received rather than accumulated.
                        products = response.body().data.data;
                        // An empty page leaves page and lastPage unchanged, so nothing new shows
                        // and the next load-more asks for the same page.
                        if (data.data.data.size() > 0) {
                            // For example, a page-1 reply with lastPage 5 moves page to 2, which
                            // permits four more loads.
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
                    // A null body, such as from a non-2xx reply, shows a fixed error text.
                    AppUtils appUtils = new AppUtils(context);
                    appUtils.showErrorToast("Gagal terhubung deangan server");
                }
            }

            @Override
            public void onFailure(Call<Produk> call, Throwable t) {
                // Failures of superseded calls are ignored. Otherwise the spinner and loading row
                // are cleared and the exception's message is shown.
                if (call != productCall) return;
                swipeRefresh.setRefreshing(false);
                productAdapter.removeLoadingItem();
                AppUtils appUtils = new AppUtils(context);
                appUtils.showErrorToast(t.getMessage());
            }
        });
    }

    /*
     * Loads more products
     *
     */
    private void loadMore() {
        // The loading row appears at once, and the request follows 500 ms later with loadingMore
        // set so the reply is appended.
        productAdapter.addLoadingItem();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = true;
                loadProducts();
            }
        }, 500);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar gets an empty title and an up arrow; the visible name goes into textToolbar
        // in initViews.
        setContentView(R.layout.activity_category_list_gifts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
