/*
 * Loads the dropship help entries from the server and shows them as a tappable vertical list
 * titled Bantuan. onCreate wires the views and pull-to-refresh, and both the first load and every
 * refresh go through scheduleLoad, which turns the spinner on and then calls loadAbout. loadAbout
 * replaces data with the server's list and hands it to setupList, which builds a fresh adapter
 * each time. Tapping an entry turns it into JSON and opens AboutDetailActivity with it.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.HelpAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.About;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity {
    private Context context;
		private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private TextView titleText;
    private HelpAdapter adapter;
    private RecyclerView recyclerView;
		/**
		 * Holds the entries the adapter is built from; each successful response replaces the whole
		 * list rather than appending to it.
		 */
		private List<About.Data> data = new ArrayList<>();
	
		/**
		 * The 100 ms delay posts the work to the main thread to run after the current event, so
		 * the spinner is switched on once the views are ready; the same path serves the first load
		 * and every pull-to-refresh.
		 */
		private void scheduleLoad() {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
					loadAbout();
				}
			}, 100L);
		}
	
		private void loadAbout(){
			ApiClient.getCatatanRetrofit().create(ApiService.class).getDropshipAbout().enqueue(new Callback<About>() {
				@Override
				public void onResponse(Call<About> call, Response<About> response) {
					// The spinner is stopped before any branch, so every branch below leaves it
					// off.
					swipeRefresh.setRefreshing(false);
					About about = response.body();
					if(about != null) {
						// A reply the server marks unsuccessful shows the server's message and
						// leaves the current list untouched.
						if (!about.success) {
							new AppUtils(context).showErrorToast(about.message);
							return;
						}
						data = response.body().data;
						// An empty list keeps whatever the screen already showed instead of
						// rebuilding it with nothing.
						if(data.size()>0) {
							setupList();
						}
					}else{
						// A missing body, as Retrofit gives for a non-2xx reply, shows an error
						// and leaves the current list untouched.
						new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
					}
				}
				
				@Override
				public void onFailure(Call<About> call, Throwable t) {
					swipeRefresh.setRefreshing(false);
					new AppUtils(context).showErrorToast("Gagal terhubung deangan server");
				}
			});
		}
	
		private void setupList(){
			adapter = new HelpAdapter(context, data);
			// One span in vertical orientation makes the staggered grid behave as a plain
			// single-column list.
			StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			Drawable dr = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dr, dr, 2);
			if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);
			recyclerView.setAdapter(adapter);
      adapter.setOnItemClickListener(new HelpAdapter.OnItemClickListener(){
				@Override
				public void onItemClick(View view, About.Data model, int position) {
					Intent i = new Intent(context, AboutDetailActivity.class);
				  // The tapped entry travels as JSON under the key data, which AboutDetailActivity
				  // reads back with Gson into the same About.Data type.
				  String obj = new com.google.gson.Gson().toJson(model);
				  i.putExtra("data", obj);
				  startActivity(i);
				}
      });
		}
	
    @Override
    public void finish() {
        super.finish();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list_dropship);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
				titleText = (TextView) findViewById(R.id.textToolbar);
				titleText.setText("Bantuan");
	
				swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
				recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
				swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						scheduleLoad();
					}
				});
				scheduleLoad();
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button; the call still reaches super
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
