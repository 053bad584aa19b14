/*
 * Shows one dropship product's detail screen, built from a JSON-encoded Produk.Value passed in the
 * "obj" intent extra. onCreate binds the views and parses the JSON with Gson. It then fills the
 * text fields and expands the flat stock_list array into Stock rows for a RecyclerView. It also
 * feeds the img_detail images into a swipeable ViewPager, whose dot row is redrawn by addDots on
 * every page change. An app-bar offset listener recolors the toolbar's back icon as the header
 * collapses or expands, and tapping an image opens DetailImageActivity with the current image list
 * and the product name.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.ImagePagerAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.StockAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Stock;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and read later by the listeners, where a plain this would
     * refer to the anonymous listener object instead.
     */
    private Context context;
    private ImagePagerAdapter imageAdapter;
    private ViewPager imagePager;
    /**
     * Kept as a field so the image click listener, which runs long after onCreate returns, can
     * pass the name on.
     */
    private String productName;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;

    private LinearLayout dotsLayout;
    private LinearLayout bottomLayout;

    private Button cartButton;
    private Button buyButton;

    private ImageView productImage;
    private TextView nameText;
    private TextView priceText;
    private TextView priceBeforeText;
    private TextView stockText;
    private TextView brandText;
    private TextView descText;
    private TextView infoText;
    private TextView detailText;

    private RecyclerView recyclerView;

    boolean isCollapsed = false;

    /**
     * Rebuilds the indicator row from scratch on each call. It removes all children, adds len
     * 15x15 circles tinted overlay_dark_10, then retints the one at pos with colorPrimary. With
     * len 3 and pos 1 the row shows three dots with the middle one highlighted.
     */
    private void addDots(LinearLayout dotsLayout, int len, int pos) {
        ImageView[] dots = new ImageView[len];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(ContextCompat.getColor(this, R.color.overlay_dark_10), PorterDuff.Mode.SRC_ATOP);

            dotsLayout.addView(dots[i]);
        }

        // With len 0 the row is only emptied and no dot is highlighted, since dots[pos] does not
        // exist in an empty array.
        if (dots.length > 0)
            dots[pos].setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * A single space is used as the collapsing title so no text is drawn in the header. The bar
     * starts expanded and the offset listener then handles the back-icon color.
     */
    private void setupAppBar(){
        collapsingToolbar.setTitle(" ");
        appBar.setExpanded(true);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Both values live in the listener object, so they persist across callbacks; -50 marks
            // scrollRange as not yet measured.
            boolean collapsed = false;
            int scrollRange = -50;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Initialize the size of the scroll
                if(scrollRange == -50){
                    // The total range is read on the first callback, once the bar has been laid
                    // out, and then cached.
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // Check if the view is collapsed
                if(scrollRange + verticalOffset < 150){
                    AppUtils.tintNavigationIcon(toolbar, context.getResources().getColor(R.color.white));
                    collapsed = true;
                } else if (collapsed) {
                    AppUtils.tintNavigationIcon(toolbar, context.getResources().getColor(R.color.colorPrimary));
                    collapsed = false;
                }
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
        setContentView(R.layout.activity_detail_dropship);

        // set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Starts with colorPrimary to match the expanded state that setupAppBar sets.
            AppUtils.tintNavigationIcon(toolbar, getResources().getColor(R.color.colorPrimary));
        }

        // define view
        context = this;
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        cartButton = (Button) findViewById(R.id.keranjang);
        buyButton = (Button) findViewById(R.id.beli);
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
        imagePager = (ViewPager) findViewById(R.id.pager);
        detailText = (TextView) findViewById(R.id.detail);
        productImage = (ImageView) findViewById(R.id.img);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        nameText = (TextView) findViewById(R.id.name);
        priceText = (TextView) findViewById(R.id.price);
        stockText = (TextView) findViewById(R.id.stock);
        brandText = (TextView) findViewById(R.id.brand);
        descText = (TextView) findViewById(R.id.desc);
        infoText = (TextView) findViewById(R.id.info);
        priceBeforeText = (TextView) findViewById(R.id.priceBefore);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        // setup app bar
        setupAppBar();

        // fetch data
        Intent intent = getIntent();
        String json = intent.getStringExtra("obj");
        // Gson maps the JSON fields from the "obj" extra onto a Produk.Value.
        Produk.Value viewValue = new Gson().fromJson(json, Produk.Value.class);

        // set data
        nameText.setText(viewValue.name);
        new AppUtils(context);
        priceText.setText("Rp " + AppUtils.formatNumber(viewValue.price));
        // The old price goes in as sent, while the current price gets an "Rp " prefix and passes
        // through AppUtils.formatNumber.
        priceBeforeText.setText(viewValue.price_before);
        stockText.setText(viewValue.stock);
        brandText.setText(viewValue.brand);
        // Html.fromHtml turns the HTML in deskripsi and spesifikasi into styled text, so tags
        // render instead of showing literally.
        descText.setText(Html.fromHtml(viewValue.deskripsi));
        infoText.setText(Html.fromHtml(viewValue.spesifikasi));

        // strike through the old price
        priceBeforeText.setPaintFlags(priceBeforeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // set stock: each entry takes four items (size, stock, update, ...); a stock of -1 is skipped
        List<Stock> stockList = new ArrayList<>();
        // stock_list is itself a JSON array string, which Gson decodes into one flat list that the
        // loop walks in steps of four.
        List<String> stock = new Gson().fromJson(viewValue.stock_list, List.class);
        for (int i = 0; i < stock.size(); i = i + 4) {
            // matches needs the whole string to be "-1", so a value such as "-10" is kept. For
            // ["S","5","a","b","M","-1","a","b"] one row results: size S with stock 5.
            if (!stock.get(i + 1).matches("-1")) {
                Stock item = new Stock(false);
                item.ukuran = stock.get(i + 0);
                item.stock = stock.get(i + 1);
                item.update = stock.get(i + 2);
                // The fourth item of each group is never read.
                stockList.add(item);
            }
        }

        // recycler view
        StockAdapter stockAdapter = new StockAdapter(context, stockList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        Drawable divider_drawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        // The same divider drawable is passed for both drawable arguments.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(divider_drawable, divider_drawable, 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(stockAdapter);
        productName = viewValue.name;

        // set image
        List<String> imageList = new Gson().fromJson(viewValue.img_detail, List.class);
        imageAdapter = new ImagePagerAdapter(context, imageList);
        // The list is handed to the adapter twice, once in the constructor and again through
        // setImages.
        imageAdapter.setImages(imageList);

        imagePager.setAdapter(imageAdapter);
        imagePager.setCurrentItem(0);
        // Page 0 is shown and its dot highlighted before any swipe, so the indicator matches from
        // the start.
        addDots(dotsLayout, imageAdapter.getCount(), 0);

        // set on click listener for image
        imageAdapter.setOnImageClickListener(new ImagePagerAdapter.ImageClickListener() {
            @Override
            public void onImageClick(View view, List<String> currentList) {
                Intent detailIntent = new Intent(context, DetailImageActivity.class);
                // Keys "data" and "name" are the ones DetailImageActivity reads; the list travels
                // as a JSON string.
                detailIntent.putExtra("data", new Gson().toJson(currentList));
                detailIntent.putExtra("name", productName);
                startActivity(detailIntent);
            }
        });

        // set on pager change image listener
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The whole dot row is rebuilt on every page selection, not just the two dots that
                // change.
                addDots(dotsLayout, imageAdapter.getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);

        // setup button order
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils utils = new AppUtils(context);
                utils.showSuccessToast("Sementara order via WhatsApp.");
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils utils = new AppUtils(context);
                utils.showSuccessToast("Sementara order via WhatsApp.");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow is handled like the back button, and the call still falls through
        // to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
