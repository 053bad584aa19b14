/*
 * Shows one gift product passed in as JSON: a collapsing app bar with an image pager and page
 * dots, description, category, view count, current and struck-through prices, and two contact
 * buttons. onCreate parses the "obj" extra into Produk.Value and sends incrementStock for its id.
 * It then fills the text views and gives SliderAdapter a one-image list. addDots redraws the
 * indicator whenever the pager selects a page, and tapping the image opens DetailImageActivity.
 * setupAppBar recolours the navigation icon as the bar collapses and expands.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.DetailImageActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.gift.SliderAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyGifts.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailGiftsActivity extends AppCompatActivity {

    private Context context;
    private Toolbar toolbar;
    private LinearLayout dotsLayout;
    private AppBarLayout appBar;
    private ViewPager imagePager;
    private CollapsingToolbarLayout collapsingToolbar;

    private SliderAdapter imageAdapter;
    /**
     * priceBefore is looked up later in onCreate, separately from the other views.
     */
    private TextView toolbarTitle,detail,category,price,priceBefore,count;
    private String productName;

    /**
     * Rebuilds every dot on each call: count dots of 15x15 px with 10 px margins tinted the
     * overlay colour, then the dot at position tinted primary. With count 3 and position 1, the
     * second dot is highlighted. position must be below count whenever count is above zero.
     */
    private void addDots(LinearLayout dotsLayout, int count, int position) {
        ImageView[] dots;
        dots = new ImageView[count];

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

        // With zero images the array is empty and nothing is highlighted.
        if (dots.length > 0) {
            dots[position].setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
    }
    private void incrementStock(String idProduct) {
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);
        // Sends the request for this product id. Both callbacks are empty, so the reply and any
        // failure are ignored and the screen does not wait on them.
        Call<Produk> call = apiService.incrementProductStock(idProduct);
        call.enqueue(new Callback<Produk>() {
            @Override
            public void onResponse(Call<Produk> call, Response<Produk> response) {
            }

            @Override
            public void onFailure(Call<Produk> call, Throwable t) {
            }
        });
    }
    private void setupAppBar() {
        // A single-space title keeps the collapsing toolbar from showing title text.
        collapsingToolbar.setTitle(" ");
        appBar.setExpanded(true);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // True while the icon is white. The icon is tinted white each time the condition holds.
            boolean collapsed = false;
            // -50 marks the range as not yet read; the first offset callback replaces it with
            // getTotalScrollRange.
            int totalSrollRange = -50;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (totalSrollRange == -50) {
                    totalSrollRange = appBarLayout.getTotalScrollRange();
                }

                // offset goes from 0 when expanded to minus the scroll range when collapsed, so
                // the sum is the bar height still showing. With a range of 400 and an offset of
                // -300, the sum is 100, which is under 150, so the icon turns white. The primary
                // tint is applied once when the bar crosses back.
                if (totalSrollRange + offset < 150) {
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
        setContentView(R.layout.activity_detail_gifts);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The icon starts in the primary colour to match the expanded bar that setupAppBar
            // opens with.
            AppUtils.tintNavigationIcon(toolbar, getResources().getColor(R.color.colorPrimary));
        }

        context = this;
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        appBar = findViewById(R.id.appbar);
        dotsLayout = findViewById(R.id.layout_dots);
        imagePager = findViewById(R.id.pager);
        // Must run after collapsingToolbar and appBar are assigned; its listener also uses toolbar
        // and context.
        setupAppBar();

       //Init Detail
        detail = (TextView) findViewById(R.id.detail);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        category = (TextView) findViewById(R.id.category);
        price = (TextView) findViewById(R.id.price);
        count = (TextView) findViewById(R.id.count);


        //Init Obj
        String obj = getIntent().getStringExtra("obj");
        // Parses the JSON written by the list screens' item-click listeners; the fields read below
        // must be present, including category and a non-empty image list.
        final Produk.Value data = new Gson().fromJson(obj, Produk.Value.class);
        // The stock call is sent each time this screen is created.
        incrementStock(data.id);
        detail.setText(data.desc);
        // productName is passed as "name" to the image viewer, which names the downloads after it.
        productName = data.name;
        category.setText(data.category.name);
        count.setText(data.read);

        priceBefore = (TextView) findViewById(R.id.price_before);
        price.setText("Rp "+ new AppUtils(context).formatNumber(data.price));
        priceBefore.setText("Rp"+ new AppUtils(context).formatNumber(data.price_before));
        // ORs the strike-through bit into the existing paint flags, so the other flags are kept.
        priceBefore.setPaintFlags(priceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        Button btnPesan = (Button) findViewById(R.id.btnPesan);
        btnPesan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a prefilled chat link. If no app handles ACTION_VIEW for it, the exception
                // is caught and the tap does nothing.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://api.whatsapp.com/send?phone=+6200000000000&text=Hallo, saya ingin pesan kado ExampleShop"));
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException ex) {

                }

            }
        });


        Button btnIg = (Button) findViewById(R.id.btnIg);
        btnIg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://instagram.com/exampleshop");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Limits the intent to the Instagram app. If that app is missing, startActivity
                // throws and the catch opens the same URL with no package, so any browser can take
                // it.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/exampleshop")));
                }
            }
        });

        //Init Image
               List<String> images = new ArrayList<>();
                // Only the first image is used, with its URL built as the base string resource +
                // path + "/" + name; get(0) requires at least one image.
                images.add(context.getString(R.string.url_img_gifts) + data.image.get(0).path + "/" + data.image.get(0).name);

                // set up adapters
                imageAdapter = new SliderAdapter(context, images);

                // pass data to adapter
                imageAdapter.setImages(images);

                //  set adapters to viewpagers
                imagePager.setAdapter(imageAdapter);

                // set current items of viewpagers
                imagePager.setCurrentItem(0);

                // init dots
                addDots(dotsLayout, imageAdapter.getCount(), 0);

                // handle image click
                imageAdapter.setOnItemClickListener(new SliderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, List<String> images) {
                        Intent i = new Intent(context, DetailImageActivity.class);
                        // The whole image list is passed as a JSON array in the "data" extra, with
                        // the product name in "name".
                        i.putExtra("data", new Gson().toJson(images));
                        i.putExtra("name", productName);
                        startActivity(i);
                    }
                });

                // handle viewpager changed
                imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Redraws the dots for the new page; with the single image built above
                        // there is one dot.
                        addDots(dotsLayout, imageAdapter.getCount(), position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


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
