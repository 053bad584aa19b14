/*
 * Sets up a cart screen titled Keranjang on the brand-list layout, with a CartAdapter built over
 * cartItems. onCreate wires the toolbar and then the views through setupViews, and then calls
 * scheduleRefresh, the same entry point the pull-to-refresh gesture uses.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.CartAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Cart;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends AppCompatActivity {
    private Context context;
	
		private SwipeRefreshLayout swipeRefresh;
		private RecyclerView recyclerView;
		private CartAdapter adapter;
		private TextView titleText;
		/**
		 * The adapter is constructed over this list, so it starts out empty.
		 */
		private List<Cart.Data> cartItems = new ArrayList<>();
		private Boolean loading = false;
		private Integer page = 1;
		private Integer lastPage = 0;
		private Integer perPage = 20;
	
	
		/**
		 * Posting with a 100 ms delay runs the load on the main thread after the current event;
		 * the spinner is switched on before loadCart so the user sees the load start.
		 */
		private void scheduleRefresh() {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
					loadCart();
				}
			}, 100L);
		}
	
		private void loadCart() {
		
		}
	
		private void setupViews(){
			context = this;
			titleText = (TextView) findViewById(R.id.textToolbar);
			swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
			recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
			// Pull-to-refresh and the first load share one path, so any loading behaviour only has
			// to live in loadCart.
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					scheduleRefresh();
				}
			});

			titleText.setText("Keranjang");
			adapter = new CartAdapter(context, cartItems);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setAdapter(adapter);
		}
	
	
	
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
				// Must run after setupViews, because scheduleRefresh's runnable uses swipeRefresh,
				// which is only assigned there.
				scheduleRefresh();
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
