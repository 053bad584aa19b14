/*
 * Shows the user's point balance and point history, adds points when a rewarded video is watched
 * to the end, and lets the user exchange points. onCreate sets up the rewarded ad and the views,
 * then requests the balance and the history. All requests use the id of the cached user. A
 * finished video calls addPoints, whose success reloads the balance, and a closed video starts
 * loading the next one. A successful exchange opens the main screen and finishes this activity
 * together with those below it in the task.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.NewMainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PointHistoryAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.ReportAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Point;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Report;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class PointActivity extends AppCompatActivity implements RewardedVideoAdListener, ReportAdapter.ItemClickListener {
    private Context context;
    private Users user;
    /**
     * Single rewarded-video instance tied to this activity's pause, resume and destroy callbacks.
     */
    private RewardedVideoAd rewardedAd;
    /**
     * One spinner shared by the requests. Each response and failure callback dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView txtTotal, txtDate;
    private RecyclerView recyclerView;
    private CardView cardHistory, cardDate;

    /**
     * A null body shows nothing. Otherwise the entries are laid out as one vertical column, with
     * nested scrolling turned off for the list.
     */
    private void showHistory(Point point) {
        if (point != null) {
            // An empty history hides the whole history card instead of showing an empty list.
            if (point.datapoint.size() > 0) {
                PointHistoryAdapter adapter = new PointHistoryAdapter(context, point.datapoint);
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(adapter);
            } else {
                cardHistory.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fetches the balance. Status 200 stores it in the cached user object and shows it; another
     * status shows the server message; a missing body shows nothing.
     */
    private void loadPoints() {
        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .getPoint(user.getId())
                .enqueue(new Callback<Point>() {
                    @Override
                    public void onResponse(Call<Point> call, Response<Point> response) {
                        progressDialog.dismiss();
                        Point point = response.body();

                        if (point != null) {
                            if (point.status == 200) {
                                user.setPoin(point.data.point);
                                showPoints();
                            } else {
                                new AppUtils(PointActivity.this).showErrorToast(point.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Point> call, Throwable t) {
                        progressDialog.dismiss();
                        new AppUtils(PointActivity.this).showErrorToast("Gagal terhubung dengan server");
                    }
                });
    }

    /**
     * Any body, including null, is passed on, because showHistory handles both the null and the
     * empty case.
     */
    private void loadHistory() {
        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .getPointHistory(user.getId())
                .enqueue(new Callback<Point>() {
                    @Override
                    public void onResponse(Call<Point> call, Response<Point> response) {
                        progressDialog.dismiss();
                        Point point = response.body();
                        showHistory(point);
                    }

                    @Override
                    public void onFailure(Call<Point> call, Throwable t) {
                        progressDialog.dismiss();
                        new AppUtils(PointActivity.this).showErrorToast("Gagal terhubung dengan server");
                    }
                });
    }

    /**
     * Asks the server to exchange the user's points. The balance on screen is not changed here.
     */
    private void redeemPoints() {
        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .exchangePoint(user.getId())
                .enqueue(new Callback<Point>() {
                    @Override
                    public void onResponse(Call<Point> call, Response<Point> response) {
                        progressDialog.dismiss();
                        Point point = response.body();

                        if (point != null) {
                            if (point.status == 200) {
                                AppUtils appUtils = new AppUtils(context);
                                appUtils.showSuccessToast(point.message);

                                // finishAffinity runs after the main screen starts, so back from
                                // the main screen does not return here.
                                startActivity(new Intent(PointActivity.this, NewMainActivity.class));
                                finishAffinity();
                            } else {
                                new AppUtils(PointActivity.this).showErrorToast(point.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Point> call, Throwable t) {
                        progressDialog.dismiss();
                        new AppUtils(PointActivity.this).showErrorToast("Gagal terhubung dengan server");
                    }
                });
    }


    /**
     * Runs when a video finishes. On success the balance is fetched again instead of being counted
     * locally, so the screen shows the server's total.
     */
    private void addPoints() {
        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .updatePoint(user.getId())
                .enqueue(new Callback<Point>() {
                    @Override
                    public void onResponse(Call<Point> call, Response<Point> response) {
                        progressDialog.dismiss();
                        Point point = response.body();

                        if (point != null) {
                            if (point.status == 200) {
                                new AppUtils(PointActivity.this).showSuccessToast("Selamat point anda bertambah.");
                                loadPoints();
                            } else {
                                new AppUtils(PointActivity.this).showErrorToast(point.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Point> call, Throwable t) {
                        progressDialog.dismiss();
                        new AppUtils(PointActivity.this).showErrorToast("Gagal terhubung dengan server");
                    }
                });
    }

    /**
     * Shows the balance kept in the cached user object, which loadPoints updates.
     */
    private void showPoints() {
        txtTotal.setText(String.valueOf(user.getPoin()));
    }

    /**
     * Starts loading the next video. It is called at start, after each show, when no video was
     * ready, and when a video closes.
     */
    private void loadRewardAd() {
        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    /**
     * A failed load is not reported here; the watch button reloads and shows an error when no
     * video is ready.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onItemClick(Report item) {

    }

    //Ad Reward Callbacks
    @Override
    public void onRewarded(RewardItem itemRw) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardAd();
    }

    /**
     * Points are requested when the video plays to completion, not from onRewarded, which does
     * nothing.
     */
    @Override
    public void onRewardedVideoCompleted() {
        addPoints();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // The ads SDK is initialised and the first video requested before the listener is set.
        context = this;
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        loadRewardAd();
        rewardedAd.setRewardedVideoAdListener((RewardedVideoAdListener) this);

        txtTotal = findViewById(R.id.txtTotal);
        recyclerView = findViewById(R.id.recycler_view);
        cardHistory = findViewById(R.id.cardHistory);
        cardDate = findViewById(R.id.card);
        txtDate = findViewById(R.id.txtDate);
        progressDialog = new ProgressDialog(PointActivity.this);
        progressDialog.setMessage("Harap tunggu...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        user = new AppUtils(context).getUser();

        // The balance is fetched only when the cached user has an id. The history request below is
        // sent either way.
        if (user.getId() != null) {
            loadPoints();
        }

        Button btnWatch = findViewById(R.id.tonton);
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ready video is shown and the next one is requested right away. Otherwise a
                // load is started and the user is asked to try again.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                    loadRewardAd();
                } else {
                    loadRewardAd();
                    new AppUtils(context).showErrorToast("Gagal memuat iklan, silahkan coba lagi.");
                }
            }
        });

        Button btnExch = findViewById(R.id.tukar);
        btnExch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exchange needs both an email and an id in the session. Missing either one
                // sends the user to login and closes this screen.
                if (!new AppUtils(context).hasEmail()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                } else if (!new AppUtils(context).hasId()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                } else {
                    redeemPoints();
                }
            }
        });

        loadHistory();

        String adDate = new AppUtils(context).getAdDate();

        // The date card is hidden when no date is stored or when the date equals one fixed value.
        // Otherwise the stored date is shown.
        if (adDate.matches("")) {
            cardDate.setVisibility(View.GONE);
        } else {
            if (adDate.matches("2019-09-01")) {
                cardDate.setVisibility(View.GONE);
            } else {
                txtDate.setText(adDate);
            }
        }

    }

    @Override
    public void onResume() {
        // The ad instance follows the activity lifecycle: it is resumed, paused and destroyed
        // along with the activity.
        rewardedAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        rewardedAd.pause((Context) this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        rewardedAd.destroy(this);
        super.onDestroy();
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
