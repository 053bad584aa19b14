/*
 * Builds Retrofit clients for two base URLs on one shared OkHttp client whose interceptor stamps
 * every request with headers held in static fields. Constructing an ApiClient loads the session
 * user's api token and the stored device token into those statics, so later requests from either
 * Retrofit carry the most recent values. Each Retrofit is created lazily on first request, reused
 * afterwards, and posts its callbacks to the Android main looper.
 */
package fy.penjualan.catatan.com.catatanpenjualan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static String catatanBaseUrl = "https://ledger.example/api/v1/";
    private static String gcBaseUrl = "https://gateway.example/api/";
    /**
     * Written by the constructor and read by the interceptor on each request, so the latest
     * ApiClient construction applies to all callers; before any construction the initial values
     * are sent.
     */
    private static String bearerToken = "";
    private static String apiToken = "";
    private static String deviceId = "";
    private static Retrofit apiRetrofit = null;
    private static Retrofit gcRetrofit = null;
    private AppUtils sessionManager;
    private Users user;
    // Shared client; the interceptor adds the current session headers to every request
    static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // addHeader appends rather than replaces, and deviceId is sent under
                    // "api-token" while apiToken uses "api_token".
                    Request.Builder request = original.newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("Authorization", bearerToken)
                            .addHeader("api_token", apiToken)
                            .addHeader("api-token", deviceId);
                    // -Dapi.server=http://127.0.0.1:PORT sends every request to the replacement
                    // server (stubs/server), with the original host as the first path segment.
                    String server = System.getProperty("api.server");
                    if (server != null) {
                        // Strips only the leading scheme and keeps host, path and query: a request
                        // for host/a?x=1 over https, with api.server set to S, goes to
                        // S/host/a?x=1.
                        request.url(server + "/" + original.url().toString().replaceFirst("^https?://", ""));
                    }
                    return chain.proceed(request.build());
                }
            }).build();

    // Callbacks run on the main thread, as Retrofit does on a device; on a plain JVM (Robolectric)
    // Retrofit would run them on OkHttp's threads.
    static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler is made per callback; posting means each callback runs after the
            // current main-thread work finishes.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public ApiClient(Context context) {
        sessionManager = new AppUtils(context);
        user = sessionManager.getUser();
        // user must be non-null here; the token is read once, so a later change of session token
        // needs a new ApiClient to reach the headers.
        apiToken = user.getApiToken();
        deviceId = PreferenceUtils.getToken(context);
        bearerToken = "Bearer " + apiToken;
    }

    public static Retrofit getCatatanRetrofit() {
        // Both getters use the same httpClient, so the headers and the api.server rewrite apply to
        // either base URL; once built, the instance keeps its base URL.
        if (apiRetrofit == null) {
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(catatanBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .callbackExecutor(mainThread)
                    .build();
        }
        return apiRetrofit;
    }

    public static Retrofit getGcRetrofit() {
        if (gcRetrofit == null) {
            gcRetrofit = new Retrofit.Builder()
                    .baseUrl(gcBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .callbackExecutor(mainThread)
                    .build();
        }
        return gcRetrofit;
    }
}
