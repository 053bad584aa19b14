/*
 * Builds the dropship home screen: a horizontal brand strip, a two-column product grid, the user's
 * balance and category tiles that open other screens. `onCreate` calls `initViews` first to bind
 * views and listeners, then `refreshData`, which pull-to-refresh also calls. `refreshData` resets
 * paging and starts three independent Retrofit requests (brands, products, balance). Each
 * request's callback updates its own field and view on the main thread. `products`, `brands`,
 * `currentPage` and `isAppending` are shared between the refresh step and those callbacks, so
 * views must be bound before any load runs.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.BrandAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.ProductAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Brand;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.SaldoUser;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.GridSpacingItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the dropship home screen; list state lives in fields so the network callbacks and
 * click handlers can read what the last load stored.
 */
public class MainActivity extends AppCompatActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProductAdapter productAdapter;
    private RecyclerView productRecycler;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Chooses how a successful product load is shown: true appends to the current adapter, false
     * rebuilds the grid; `refreshData` always sets it back to false.
     */
    private Boolean isAppending = false;

    /**
     * Page number sent with the next product request; it advances by one after each non-empty
     * page, so page 1 with items leaves it at 2.
     */
    private Integer currentPage = 1;
    /**
     * Holds the `last_page` value from the most recent non-empty product response.
     */
    private Integer lastPage = 0;
    private Integer pageSize = 20;
    /**
     * Brand and category filters are both sent with every product request; this screen keeps them
     * at "All".
     */
    private String brandFilter = "All";
    private String categoryFilter = "All";

    /**
     * Rebuilds the product grid from the `products` field, which `loadProducts` sets to the same
     * page list just before calling here, so the parameter and field hold the same items.
     */
    private void showProducts(List<Produk.Value> products) {
        if (productAdapter != null && products.size() == 0) {
            productAdapter.removeProgressItems();
        }

        // A new adapter replaces any earlier one, so items from a previous refresh are dropped
        // rather than merged.
        productAdapter = new ProductAdapter(context, this.products);
        // Two vertical columns with staggered heights, so cards of different sizes pack without
        // gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(layoutManager);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        Drawable dvr = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        DividerItemDecoration divider = new DividerItemDecoration(dvr, dvr, 2);
        // Added once: later non-appending loads reuse the decoration already on the RecyclerView.
        if (productRecycler.getItemDecorationCount() == 0) productRecycler.addItemDecoration(divider);
        productRecycler.setAdapter(productAdapter);
        // Tapping a product sends the whole item as a JSON string under the key "obj", so
        // `DetailActivity` needs no second request to show it.
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Produk.Value obj, int position) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("obj", new Gson().toJson(obj));
                startActivity(intent);
            }
        });
    }
    RecyclerView.ItemDecoration itemSpacing;

    /**
     * `context` is assigned first because the progress dialog, `AppUtils` and every listener below
     * use it. The views must all be found before `refreshData` runs, because the callbacks write
     * to them.
     */
    private void initViews() {
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        // Reads the signed-in user once here; `loadBalance` later relies on this object not being
        // null.
        currentUser = new AppUtils(context).getUser();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        productRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        settingsButton = (ImageButton) findViewById( R.id.layPengaturan );
        transactionButton = (ImageButton) findViewById( R.id.layTrans );
        seeAllProductsLayout = (LinearLayout) findViewById( R.id.lihatSemua );
        balanceText = (TextView) findViewById(R.id.saldo);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        seeAllBrandsLayout = (LinearLayout) findViewById( R.id.lihatSemuaBrand );
        brandRecycler = (RecyclerView) findViewById(R.id.recycler_view_brand);
        birthdayLayout = (LinearLayout) findViewById( R.id.layUltah );
        cartButton = (FloatingActionButton) findViewById( R.id.cart );
        weddingLayout = (LinearLayout) findViewById( R.id.layNikah );
        anniversaryLayout = (LinearLayout) findViewById( R.id.layAnniv );
        babyLayout = (LinearLayout) findViewById( R.id.layBaby );
        graduationLayout = (LinearLayout) findViewById( R.id.layWisuda );
        farewellLayout = (LinearLayout) findViewById( R.id.layFarwell );
        valentineLayout = (LinearLayout) findViewById( R.id.layValentine );
        otherLayout = (LinearLayout) findViewById( R.id.layLainnya );
        settingsButton = (ImageButton) findViewById( R.id.layPengaturan );

        // Pull-to-refresh reruns the same full reload that `onCreate` starts.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Starts with an adapter over the empty product list until the first successful load
        // replaces it in `showProducts`.
        productAdapter = new ProductAdapter(context, this.products);

        // Cart, transaction and settings taps only show a success toast with a fixed message and
        // open no screen.
        cartButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppUtils(context).showSuccessToast("Fitur segera hadir.");
            }
        } );

        transactionButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppUtils(context).showSuccessToast("Fitur segera hadir.");
            }
        } );

        settingsButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppUtils(context).showSuccessToast("Fitur segera hadir.");
            }
        } );

        // Spacing in pixels: 10 dp becomes 20 px on a density-2.0 screen, using the
        // screen-dependent span count from `ScreenUtils`.
        itemSpacing = new GridSpacingItemDecoration(ScreenUtils.getSpanCount(context), dpToPx(10), true);
        // Brand adapter over the still-empty brand list; `showBrands` replaces it once brands
        // arrive.
        brandAdapter = new BrandAdapter(context, brands);
        // Each category tile opens `CategoryListActivity` with brand "All", a category string
        // ending in " >", a display title and a parent value passed through as given.
        birthdayLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "Fashion Pria >" );
                intent.putExtra( "title", "Fashion Pria" );
                intent.putExtra( "parent", "2" );
                startActivity( intent );
            }
        } );

        weddingLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "Fashion Wanita >" );
                intent.putExtra( "title", "Fashion Wanita" );
                intent.putExtra( "parent", "6" );
                startActivity( intent );
            }
        } );

        anniversaryLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "Fashion Anak >" );
                intent.putExtra( "parent", "5" );
                intent.putExtra( "title", "Fashion Anak" );
                startActivity( intent );
            }
        } );

        babyLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "Fashion Couple >" );
                intent.putExtra( "title", "Fashion Couple" );
                intent.putExtra( "parent", "1" );
                startActivity( intent );
            }
        } );

        graduationLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "Fashion (Unisex) >" );
                intent.putExtra( "parent", "4" );
                intent.putExtra( "title", "Fashion Unisex" );
                startActivity( intent );
            }
        } );

        farewellLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "Produk Custom >" );
                intent.putExtra( "title", "Produk Custom" );
                intent.putExtra( "parent", "3" );
                startActivity( intent );
            }
        } );

        valentineLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppUtils(context).showSuccessToast("Fitur segera hadir.");
            }
        } );

        // The last tile opens the about screen instead of a category list.
        otherLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( context, AboutActivity.class );
                startActivity( intent );
            }
        } );

        // "See all" for products opens the category list with both filters set to "All" and no
        // parent extra.
        seeAllProductsLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", "All" );
                intent.putExtra( "category", "All" );
                intent.putExtra( "title", "Produk Terbaru" );
                startActivity( intent );
            }
        } );

        // Passes the brands already loaded as a JSON array, so before the first brand response
        // arrives the next screen receives an empty list.
        seeAllBrandsLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( context, BrandListActivity.class );
                intent.putExtra( "brand", new Gson().toJson(brands) );
                startActivity( intent );
            }
        } );
    }

    /**
     * The reset runs 100 ms later on a `Handler` bound to the calling thread, which is the main
     * thread for both `onCreate` and the refresh listener. The three loads then start without
     * waiting for each other, so they may finish in any order.
     */
    private void refreshData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paging goes back to page 1 and append mode is cleared, so the next product
                // response rebuilds the grid instead of adding to it.
                pageSize    = 20;
                currentPage = 1;
                isAppending = false;
                products    = new ArrayList<>();
                // Shows the spinner explicitly, because the first call comes from `onCreate`
                // rather than a user pull; only the product callbacks turn it off.
                swipeRefreshLayout.setRefreshing(true);

                loadBrands();
                loadProducts();
                loadBalance();
            }
        }, 100);
    }

    /**
     * Requests one page of products with the current page and filters; the last argument is always
     * an empty string here. The callback runs on the main thread, so it may touch views directly.
     */
    private void loadProducts() {
        ApiClient.getCatatanRetrofit().create(ApiService.class).getDropshipProducts(currentPage, brandFilter, categoryFilter, "")
                .enqueue(new Callback<Produk>() {
                    @Override
                    public void onResponse(Call<Produk> call, Response<Produk> response) {
                        // The spinner stops on every response, including errors and empty pages.
                        swipeRefreshLayout.setRefreshing(false);

                        Produk object = response.body();
                        if (object != null) {
                            if (object.success) {
                                // The stored list is replaced by this page, not added to; the page
                                // counter and grid change only when the page holds at least one
                                // item.
                                products = response.body().data.data;
                                if (object.data.data.size() > 0) {
                                    // Advances past the page just shown: a non-empty page 1 with
                                    // `last_page` 3 leaves `currentPage` 2 and `lastPage` 3. An
                                    // empty page changes neither, so the next request repeats the
                                    // same page number.
                                    currentPage++;
                                    lastPage = object.data.last_page;

                                    if (isAppending) {
                                        productAdapter.appendProducts(response.body().data.data);
                                    } else {
                                        showProducts(response.body().data.data);
                                    }
                                }
                            } else {
                                // A body that reports failure shows the server's own message, and
                                // the grid keeps whatever it showed before.
                                new AppUtils(context).showErrorToast(object.message);
                            }
                        } else {
                            // A response with no body, such as a non-2xx status, shows an error
                            // toast; the user can pull to refresh again.
                            new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
                        }
                    }

                    @Override
                    public void onFailure(Call<Produk> call, Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);
                        new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
                    }
                });

        // Hide the bottom bar while scrolling down, show it again while scrolling up
        ((NestedScrollView) findViewById(R.id.nested_scroll_view))
                .setOnScrollChangeListener( new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // Equal old and new positions (no vertical movement) match neither
                                // test, so the bar stays as it is. Each load sets the listener
                                // again, replacing the previous one.
                                if (scrollY < oldScrollY) {
                                    setBottomHidden(false);
                                }
                                if (scrollY > oldScrollY) {
                                    setBottomHidden(true);
                                }
                            }
                });
    }

    /**
     * Fetches all brands in one request with no paging; it does not touch the refresh spinner.
     */
    private void loadBrands() {
        ApiClient.getCatatanRetrofit().create(ApiService.class).getDropshipBrands().enqueue(new Callback<Brand>() {
            @Override
            public void onResponse(Call<Brand> call, Response<Brand> response) {
                Brand object = response.body();
                // A null brand body also shows an error toast, the same way loadProducts
                // does.
                if (object != null) {
                    if (object.success) {
                        // `brands` is replaced even when the list is empty, but the strip is only
                        // rebuilt for a non-empty list, so an empty result leaves the old strip
                        // showing.
                        brands = response.body().data;
                        if (object.data.size() > 0) {
                            showBrands();
                        }
                    } else {
                        new AppUtils(context).showErrorToast(object.message);
                    }
                }else {
                    new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
                }
            }

            @Override
            public void onFailure(Call<Brand> call, Throwable t) {
                new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
            }
        });
    }


    /**
     * Lays the brands out in one horizontally scrolling row and rebuilds the adapter on each call,
     * so the strip always matches the `brands` field.
     */
    private void showBrands() {
        brandAdapter = new BrandAdapter(context, brands);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        brandRecycler.setLayoutManager(layoutManager);
        brandRecycler.setItemAnimator(new DefaultItemAnimator());
        brandRecycler.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new BrandAdapter.OnBrandClickListener() {
            @Override
            public void onBrandClick(View view, final Brand.Data obj, int position) {
                Intent intent = new Intent( context, CategoryListActivity.class );
                intent.putExtra( "brand", obj.brand );
                intent.putExtra( "category", "All" );
                intent.putExtra( "title", "Brand" );
                startActivity( intent );
            }

        });
    }

    /**
     * Shows the balance. A missing id or an id exactly "0" shows zero without any request;
     * `matches("0")` must match the whole string, so "10" still goes to the server.
     */
    private void loadBalance() {
        if (currentUser.getId() == null) {
            balanceText.setText("Saldo Rp 0");
        } else {
            if (currentUser.getId().matches("0")) {
                balanceText.setText("Saldo Rp 0");
            } else {
                ApiClient.getCatatanRetrofit().create(ApiService.class)
                        .getSaldoUser(currentUser.getId()).enqueue(new Callback<SaldoUser>() {
                    @Override
                    public void onResponse(Call<SaldoUser> call, Response<SaldoUser> response) {
                        SaldoUser object = response.body();
                        // Success needs a body whose message is exactly "success"; any other reply
                        // leaves the label unchanged and shows no toast.
                        boolean success = object != null && object.getMessage().matches("success");
                        if (success) {
                            // The formatted amount is shown and the raw amount is stored locally
                            // with an empty second argument, so other screens can read the last
                            // known balance.
                            balanceText.setText("Saldo Rp " + new AppUtils(context).formatNumber(object.getData().getNominal()));
                            new DatabaseHelper(context).saveSaldo(object.getData().getNominal(), "");
                        }
                    }

                    @Override
                    public void onFailure(Call<SaldoUser> call, Throwable t) {
                        new AppUtils(context).showErrorToast("Gagal terhubung dengan server.");
                    }
                });
            }
        }
    }

    /**
     * Binding views must come before `refreshData`, because the loads it posts write to those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fydropship);
        initViews();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(progressDialog != null) progressDialog.dismiss();
    }
    /**
     * Product and brand lists start empty, so click handlers and adapters built before the first
     * response never see null.
     */
    private List<Produk.Value> products = new ArrayList<>();
    private List<Brand.Data> brands = new ArrayList<>();
    private LinearLayout bottomLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout weddingLayout;
    private LinearLayout anniversaryLayout;
    private LinearLayout babyLayout;
    private LinearLayout graduationLayout;
    private LinearLayout farewellLayout;
    private LinearLayout valentineLayout;
    private LinearLayout otherLayout;
    private LinearLayout seeAllProductsLayout;
    private LinearLayout seeAllBrandsLayout;
    private ImageButton settingsButton;
    private ImageButton transactionButton;
    private FloatingActionButton cartButton;
    private TextView balanceText;
    private Users currentUser;
    private RecyclerView brandRecycler;
    private BrandAdapter brandAdapter;

    /**
     * Whether the bottom bar and cart button are slid out; `setBottomHidden` reads it to skip
     * repeat animations.
     */
    boolean isBottomHidden = false;
    /**
     * Converts density-independent pixels to whole pixels for the current display, rounding to the
     * nearest pixel: 10 dp at density 1.5 gives 15 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    // Slides the bottom bar and the cart button out of view, or back in
    private void setBottomHidden(boolean hide) {
        // Returns early when the requested state is already current, so steady scrolling in one
        // direction does not restart the animation on every scroll event.
        if (isBottomHidden && hide) return;
        else if (isBottomHidden == false && hide == false) return;
        isBottomHidden = hide;
        // Moves both views down by twice the bar's height: a 56 px bar is pushed 112 px, which
        // also clears the cart button above it; 0 returns both to their layout position.
        int moveY = hide ? (2 * bottomLayout.getHeight()) : 0;
        // Both animations use the same 100 ms delay and 300 ms duration, so the bar and the button
        // move together.
        bottomLayout.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
        cartButton.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

}
