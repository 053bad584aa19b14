/*
 * Lists dropship products for a brand in a two-column grid, with a horizontal strip of
 * subcategories and a search box above it. initViews reads brand, category, parent and title from
 * the intent, then starts reloadProducts and fetchCategories. Every filter change, pull-to-refresh
 * and search submission goes through reloadProducts, which resets paging and calls fetchProducts;
 * reaching the end of the grid calls loadNextPage, which sets loading so that fetchProducts
 * appends instead of rebuilding. The fields page, lastPage, loading, selectedCategory and
 * searchQuery are shared by all these callbacks and together decide the next request.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.CategoryAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.ProductAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Category;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.GridSpacingItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends AppCompatActivity {
    private Context context;
		private SwipeRefreshLayout swipeRefresh;
		private RecyclerView recyclerView;
    private RecyclerView categoryRecyclerView;
    private ProductAdapter productAdapter;
    private CategoryAdapter categoryAdapter;
		RecyclerView.ItemDecoration itemDecoration;
		/**
		 * Overwritten with each response's page rather than accumulated across pages.
		 */
		private List<Produk.Value> products = new ArrayList<>();
    private List<Category.Data> categories = new ArrayList<>();
		private Boolean loading = false;
		/**
		 * page is the next page to request and lastPage the server's last page; starting at 1 and
		 * 0 means no load-more runs until a first response sets lastPage.
		 */
		private Integer page = 1;
		private Integer lastPage = 0;
		private Integer perPage = 20;
		/**
		 * Chip text appended to the intent's category in every request; empty means no subcategory
		 * is chosen.
		 */
		private String selectedCategory = "";
		private String searchQuery = "";
		private Call<Produk> productCall;
    private TextView titleText;
    private String categoryFilter;
		private String brand;
		private String parent;
		private SearchView searchView;
	
	
	
		private void showProducts(List<Produk.Value> products){
			// When a page comes back empty, the progress footer added by loadNextPage is removed
			// from the old adapter before that adapter is replaced.
			if(productAdapter!=null && products.size()==0) {
				productAdapter.removeProgressItems();
			}
			// The adapter is built from the field this.products, which fetchProducts has just set
			// to the response page, not from the parameter.
			productAdapter = new ProductAdapter(context, this.products);
			StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			Drawable dr = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dr, dr, 2);
			if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);
			recyclerView.setAdapter(productAdapter);

			productAdapter.setOnLoadMoreListener(new ProductAdapter.OnLoadMoreListener() {
				@Override
				public void onLoadMore(int position) {
					// Example: with last_page 3, loading page 3 moves page to 4, so 4 <= 3 fails
					// and no further request is made.
					if (page <= lastPage) {
						loadNextPage();
					}
				}
			});
			
			productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, Produk.Value item, int position) {
					Intent i = new Intent(context, DetailActivity.class);
					//convert model to json string
					String obj = new com.google.gson.Gson().toJson(item);
					i.putExtra("obj", obj);
					startActivity(i);
				}
			});
		}
	
		private int dpToPx(int dp) {
			Resources r = getResources();
			// Converts density-independent pixels to whole pixels; for example 10 dp on a screen
			// with density 2.0 gives 20 px.
			return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
		}
	
		private void initViews(){
			context = this;
			titleText = (TextView) findViewById(R.id.textToolbar);
			swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
			recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
			categoryRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_category);
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					reloadProducts();
				}
			});
			productAdapter = new ProductAdapter(context, products);
			itemDecoration = new GridSpacingItemDecoration(ScreenUtils.getSpanCount(context), dpToPx(10), true);
			categoryAdapter = new CategoryAdapter(context, categories);
	
			Intent i = getIntent();
			categoryFilter = i.getStringExtra("category");
			brand = i.getStringExtra("brand");
			parent = i.getStringExtra("parent");
			String title = i.getStringExtra("title");
			titleText.setText(title);
			// Products and categories are requested side by side; their replies may arrive in
			// either order, since each updates its own list view.
			reloadProducts();
    	fetchCategories();
		}
	
		private void reloadProducts(){
			// The 100 ms delay posts the reset to the main thread, so it runs after the current
			// event has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					perPage = 20;
					page = 1;
					lastPage = 0;
					loading = false;
					// Resetting page to 1 and loading to false makes the next reply replace the
					// grid instead of appending to it; lastPage 0 keeps the emptied grid from
					// asking for more meanwhile; clearing the adapter empties the screen while
					// the request runs.
					products = new ArrayList<>();
					productAdapter.clear();
					swipeRefresh.setRefreshing(true);
					fetchProducts();
				}
			}, 100);
		}
	
		private void fetchProducts(){
			
				// The category argument joins the intent category and the chosen chip with a
				// space: with category All and no chip it is All plus a trailing space, and after
				// tapping a chip named Shoes it is a leading space plus Shoes, since that tap
				// clears All.
				productCall = ApiClient.getCatatanRetrofit().create(ApiService.class).getDropshipProducts(page, brand, categoryFilter.trim() + " " + selectedCategory.trim(), searchQuery);
				productCall.enqueue(new Callback<Produk>() {
					@Override
					public void onResponse(Call<Produk> call, Response<Produk> response) {
						if (call != productCall) return;
						swipeRefresh.setRefreshing(false);
						Produk produk = response.body();
						if(produk!=null) {
							if (!produk.success) {
								new AppUtils(context).showErrorToast(produk.message);
								return;
							}
							products = response.body().data.data;
							if (products.size() > 0) {
								// Only a non-empty page advances page and refreshes lastPage from
								// the server, so an empty reply leaves paging where it was.
								page++;
								lastPage = produk.data.last_page;
							}
							// During load-more the page is appended to the existing adapter (an
							// empty page only drops the progress row); otherwise showProducts
							// rebuilds the adapter.
							if (loading) {
								productAdapter.appendProducts(response.body().data.data);
								return;
							}
							showProducts(response.body().data.data);
						}else{
							// A missing body is reported to the user.
							new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
						}
					}
				
					@Override
					public void onFailure(Call<Produk> call, Throwable t) {
						if (call != productCall) return;
						swipeRefresh.setRefreshing(false);
						new AppUtils(context).showErrorToast("Gagal terhubung deangan server");

					}
				});
		}

    private void fetchCategories(){
        ApiClient.getCatatanRetrofit().create(ApiService.class).getDropshipCategories(parent).enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                Category category = response.body();
                if(category != null) {
                    if (!category.success) {
                        new AppUtils(context).showErrorToast(category.message);
                        return;
                    }
                    categories = response.body().data;

                    if(categories.size()>0) {
                        // The first category starts out highlighted, which matches the click
                        // handler's rule that position 0 means no subcategory.
                        categories.get(0).active = true;
                        showCategories();
                    }
                }else{
                    new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
                }

            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
            }
        });
    }

    private void showCategories(){
			//menghidupkan adapter
        categoryAdapter = new CategoryAdapter(context, categories);
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(mLayoutManager);
	
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Category.Data category, final int position) {
                // Position 0 then clears this again, so the first entry always stands for no extra
                // filter, whatever its name.
                selectedCategory = category.name.trim();
                if(position == 0){
                    selectedCategory = "";
                }
				
                // matches treats All as a regular expression over the whole string, so only the
                // exact value All is cleared; the intent's category then stays empty for the rest
                // of this screen.
                if(categoryFilter.matches("All")){
                    categoryFilter = "";
                }
								
                // Only one category is active at a time: every flag is reset before the tapped one
                // is set, and refresh then redraws the strip.
                for (Category.Data c:categories) {
                    c.active = false;
                }
                categories.get(position).active = true;
                categoryAdapter.notifyDataSetChanged();
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                    @Override protected int getHorizontalSnapPreference() {
                        return 0;
                    }
                };
                smoothScroller.setTargetPosition(position);
                mLayoutManager.startSmoothScroll(smoothScroller);
                // Any category change starts paging over from page one.
                reloadProducts();
            }
        });
    }
	
		private void loadNextPage() {
			// The progress footer shows at once, and the request follows 500 ms later with loading
			// set so its reply is appended.
			productAdapter.showProgress();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// loading stays true after this, so later pages keep appending until
					// reloadProducts resets it.
					loading = true;
					fetchProducts();
				}
			}, 500L);
		}
	
	
    @Override
    public void finish() {
        super.finish();
    }
	
    @Override
    public void onBackPressed() {
        // An expanded search box is collapsed first, and only a second back press leaves the
        // screen; searchView is assigned in onCreateOptionsMenu.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list_dropship);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        initViews();
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
				
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
				
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text becomes the search term for every later request, load-more
                // included, until another query replaces it.
                searchQuery = query;
                new AppUtils(context).hideKeyboard(CategoryListActivity.this);
								reloadProducts();
                return true;
            }
						
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the default handling, so nothing reloads
                // while the user types.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it also collapses an open
            // search first.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
