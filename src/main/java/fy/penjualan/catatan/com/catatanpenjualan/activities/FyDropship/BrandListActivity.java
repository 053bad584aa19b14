/*
 * Shows a two-column grid of brands that the caller passes in, so nothing is fetched here.
 * setupViews decodes the brand list from the intent, binds it to BrandListAdapter and sends a tap on
 * a brand to CategoryListActivity, filtered to that brand across all categories. Pull-to-refresh
 * only stops the spinner, because the data came with the intent.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.BrandListAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Brand;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BrandListActivity extends AppCompatActivity {
    private Context context;
	
	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recyclerView;
	private TextView titleText;
	private List<Brand.Data> brands = new ArrayList<>();
	private Boolean loading = false;
	private Integer page = 1;
	private Integer lastPage = 0;
	private Integer perPage = 20;
    @Override
    public void finish() {
        super.finish();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list_dropship);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
		setupViews();
    }
	
	private void setupViews(){
		context = this;
		titleText = (TextView) findViewById(R.id.textToolbar);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// There is nothing to reload, so a pull just ends the spinner at once.
				swipeRefresh.setRefreshing(false);
			}
		});
		Intent i = getIntent();
		String brand = i.getStringExtra("brand");
		// The brand extra must hold a JSON array of Brand.Data; the TypeToken keeps the generic
		// element type so Gson builds Brand.Data objects rather than plain maps.
		brands = new com.google.gson.Gson().fromJson(brand, new com.google.gson.reflect.TypeToken<List<Brand.Data>>() {}.getType());
		titleText.setText("Brand");
		BrandListAdapter adapter = new BrandListAdapter(context, brands, true);
		// Two spans lay the brands out two per row, filling downward.
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		Drawable dr = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dr, dr, 2);
		recyclerView.addItemDecoration(dividerItemDecoration);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BrandListAdapter.OnBrandClickListener() {
			@Override
			public void onBrandClick(View view, Brand.Data brand, int position) {
				Intent i = new Intent(context, CategoryListActivity.class);
				// The brand name doubles as the next screen's title, and category All is the exact
				// value CategoryListActivity clears to an empty filter once a category chip is
				// tapped there.
				i.putExtra("brand", brand.brand);
				i.putExtra("category", "All");
				i.putExtra("title", brand.brand);
				startActivity(i);
			}
		});
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow is handled as a back press; the call still reaches super
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
