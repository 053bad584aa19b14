/*
 * Shows a product's images full size in a swipeable ViewPager with position dots, and saves all of
 * them through Android's DownloadManager. onCreate reads the JSON image list from the "data" extra
 * and the product name from "name", as DetailActivity sends them. It builds the pager and redraws
 * the dots through addDots whenever a page is selected. The download button enqueues one download
 * per image via downloadImage, naming each file after the product and its position.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.ImagePagerAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class DetailImageActivity extends AppCompatActivity {
    private Context context;
    private ImagePagerAdapter imageAdapter;
    private ViewPager imagePager;
    private String productName;
    private Toolbar toolbar;
    private LinearLayout dotsLayout;

    /**
     * Works like DetailActivity.addDots: it clears the row, adds len grey circles and highlights
     * the one at pos; with len 0 the row is left empty.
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

        if (dots.length > 0)
            dots[pos].setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Hands one URL to the system DownloadManager, which fetches it in the background and saves it
     * as name plus ".jpg" in the public Downloads directory.
     */
    private void downloadImage(String url, String name) {
        // Replaces the calling thread's StrictMode policy with one that permits everything, so no
        // thread-policy checks apply to that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // This second setNotificationVisibility overrides the one above, so the notification shows
        // during the download and remains once it completes. The file is kept out of the Downloads
        // app list.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".jpg").setTitle(name).setVisibleInDownloadsUi(false);

        // The id that enqueue returns is not kept, so this screen has no handle to track or cancel
        // the download.
        manager.enqueue(request);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_img);

        // set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtils.tintNavigationIcon(toolbar, getResources().getColor(R.color.colorPrimary));
        }

        // define view
        context = this;
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
        imagePager = (ViewPager) findViewById(R.id.pager);

        // fetch data
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        productName = intent.getStringExtra("name");

        // set image
        List<String> imageList = new Gson().fromJson(data, List.class);
        imageAdapter = new ImagePagerAdapter(context, imageList);
        imageAdapter.setImages(imageList);

        imagePager.setAdapter(imageAdapter);
        imagePager.setCurrentItem(0);
        // Page 0 is shown and its dot highlighted before any swipe.
        addDots(dotsLayout, imageAdapter.getCount(), 0);

        // set on pager change image listener
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addDots(dotsLayout, imageAdapter.getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Button downloadButton = (Button) findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils utils = new AppUtils(context);
                utils.showSuccessToast("Gambar sedang didownload.");

                // files are numbered from 1
                for (int i = 0; i < imageList.size(); i++) {
                    // Each space in the name becomes an underscore and the 1-based index is
                    // appended. A product named "Kaos Polos" with two images gives Kaos_Polos1.jpg
                    // and Kaos_Polos2.jpg.
                    downloadImage(imageList.get(i), productName.replaceAll(" ", "_") + (i + 1));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts like the back button, and the call still falls through to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
