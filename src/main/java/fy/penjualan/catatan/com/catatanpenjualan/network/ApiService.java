/*
 * Declares the HTTP endpoints as a Retrofit interface; each method returns a Call whose body Gson
 * turns into the named model type. Paths without a scheme resolve against the base URL of
 * whichever Retrofit instance creates the service, while full URLs in the annotations go to their
 * own hosts regardless of base URL. Every call still passes through the shared OkHttp client, so
 * it gets the session headers and the optional api.server rewrite. @FormUrlEncoded methods send
 * @Field values as a form body, @Query values go in the URL, and Retrofit omits any parameter
 * whose value is null.
 */
package fy.penjualan.catatan.com.catatanpenjualan.network;

import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.About;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Brand;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Category;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyGifts.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Bank;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Fcm;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.HistorySaldo;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Notifikasi;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Point;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Report;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Saldo;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.SaldoUser;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Tagihan;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.BankH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.HistorySaldoH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.TransaksiH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.UsersH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Login;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Register;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Seven form fields go in the body; callers must follow this Java parameter order, with
     * lastName last.
     */
    @FormUrlEncoded
    @POST("auth/register")
    Call<UsersH2H> registerH2H(@Field("business_name") String businessName, @Field("email") String email,
                               @Field("first_name") String firstName,
                               @Field("parrent_id") String parrentId, @Field("password") String password,
                               @Field("phone") String phone, @Field("last_name") String lastName);

    @FormUrlEncoded
    @POST("auth/login")
    Call<UsersH2H> loginH2H(@Field("email") String email, @Field("password") String password);

    /**
     * Posts code and tujuan as form fields; the reply is parsed as UsersH2H, the same type as
     * login and profile.
     */
    @FormUrlEncoded
    @POST("transaction/inquiry")
    Call<UsersH2H> createInquiry(@Field("code") String code,
                                 @Field("tujuan") String tujuan);

    /**
     * Sends no parameters of its own; only the headers added by the shared client accompany it.
     */
    @GET("user/profile")
    Call<UsersH2H> getUserProfile();

    /**
     * POST with no body parameters: the token travels as a URL query value.
     */
    @POST("user/update")
    Call<UsersH2H> updateUser(@Query("token") String token);

    /**
     * limit and offset page the history; a null value drops that query parameter.
     */
    @GET("transaction/history")
    Call<TransaksiH2H> getTransactionHistoryH2H(@Query("limit") Integer limit, @Query("offset") Integer offset);

    @GET("transaction/summary-transaction-mobile")
    Call<List<Report>> getTransactionSummary(@Query("user_id") String userId);

    /**
     * The path literal already holds an id query, and Retrofit appends view, category, brand and
     * type after it, skipping null ones.
     */
    @GET("produk/public?id=YOUR_PUBLIC_PRODUCT_ID")
    Call<ProductH2H> getProductH2H(@Query("view") String view,
                                   @Query("category") String category,
                                   @Query("brand") String brand,
                                   @Query("type") String type);

    @GET("saldo-history/get")
    Call<HistorySaldoH2H> getSaldoHistoryH2H(@Query("limit") Integer limit, @Query("offset") Integer offset);

    @GET("saldo-history/get-saldo")
    Call<SaldoUser> getSaldo();

    @GET("saldo-history/get-bank")
    Call<BankH2H> getBankH2H();

    /**
     * Form post of nominal and bank; the reply type is the nested HistorySaldoH2H.Request class.
     */
    @FormUrlEncoded
    @POST("saldo-history/store")
    Call<HistorySaldoH2H.Request> storeSaldoHistory(@Field("nominal") String nominal, @Field("bank") String bank);

    /**
     * Absolute URL, so this and the next three dropship calls ignore the Retrofit base URL;
     * parentId is sent as the parent query value.
     */
    @GET("https://wholesale.vendor.example/api/v1/category")
    Call<Category> getDropshipCategories(@Query("parent") String parentId);

    /**
     * Uses the fully qualified FyDropship.Produk because the imported Produk is the FyGifts type;
     * null brand, category or search are left out of the query.
     */
    @GET("https://wholesale.vendor.example/api/v1/product")
    Call<fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.Produk> getDropshipProducts(@Query("page") Integer page, @Query("brand") String brand, @Query("category") String category, @Query("search") String search);

    @GET("https://wholesale.vendor.example/api/v1/brand")
    Call<Brand> getDropshipBrands();

    @GET("https://wholesale.vendor.example/api/v1/about")
    Call<About> getDropshipAbout();

    /**
     * Query keys inquiry, code and no carry type, code and hp; the reply is the Pulsa list whose
     * entries arrive under "message".
     */
    @GET("https://topup.ledger.example/api/harga")
    Call<Pulsa> getPriceList(@Query("inquiry") String type, @Query("code") String code, @Query("no") String hp);

    @GET("https://topup.ledger.example/api/header")
    Call<List<Header>> getHeaders();

    @GET("https://topup.ledger.example/api/v1/laporan")
    Call<List<Report>> getReports(@Query("user_id") String userId);

    @GET("https://topup.ledger.example/api/users")
    Call<Login> getUserById(@Query("id") String userId);

    @GET("https://topup.ledger.example/api/bank")
    Call<List<Bank>> getBankList();

    /**
     * id is substituted into the {id} path segment and status goes as a query value on a PUT
     * without a body.
     */
    @PUT("https://topup.ledger.example/api/v1/saldoHistory/{id}")
    Call<Saldo> updateSaldoHistory(@Path("id") Integer id, @Query("status") String status);

    /**
     * Form keys no and kode carry hp and kode.
     */
    @FormUrlEncoded
    @POST("https://topup.ledger.example/api/v1/check-tagihan")
    Call<Tagihan> checkTagihan(@Field("no") String hp, @Field("kode") String kode);

    @GET("https://topup.ledger.example/api/v1/historyUser")
    Call<HistorySaldo> getUserSaldoHistory(@Query("user_id") String userId, @Query("limit") Integer limit, @Query("offset") Integer offset);

    @FormUrlEncoded
    @POST("https://topup.ledger.example/api/v1/saldoHistory")
    Call<Saldo> createSaldoHistory(@Field("user_id") String userId, @Field("nominal") String nominal, @Field("bank") String bankId);

    @GET("https://topup.ledger.example/api/notifikasi")
    Call<Notifikasi> getNotifications(@Query("from") String date);

    /**
     * Same endpoint as getGiftProductsByCategory; this variant sends only page and limit, and both
     * parse the FyGifts Produk type.
     */
    @GET("https://catalog.vendor.example/api/v1/product")
    Call<Produk> getGiftProducts(@Query("page") Integer page, @Query("limit") Integer limit);

    @GET("https://catalog.vendor.example/api/v1/product")
    Call<Produk> getGiftProductsByCategory(@Query("page") Integer page,
                                           @Query("limit") Integer limit,
                                           @Query("id_category") String idCategory);

    /**
     * POST with the product id in the query string and no body.
     */
    @POST("https://catalog.vendor.example/api/v1/product-increment")
    Call<Produk> incrementProductStock(@Query("id") String id);

    /**
     * getPoint, updatePoint, exchangePoint and getPointHistory each send only the id query value
     * and parse the reply as Point.
     */
    @GET("https://topup.ledger.example/api/point")
    Call<Point> getPoint(@Query("id") String userId);

    @POST("https://topup.ledger.example/api/updatePoint")
    Call<Point> updatePoint(@Query("id") String userId);

    @POST("https://topup.ledger.example/api/tukarPoint")
    Call<Point> exchangePoint(@Query("id") String userId);

    @GET("https://topup.ledger.example/api/historyPoint")
    Call<Point> getPointHistory(@Query("id") String userId);

    /**
     * Multipart upload: email is a named text part, and file is a prebuilt MultipartBody.Part that
     * carries its own name and content; the path is relative.
     */
    @Multipart
    @POST("backup")
    Call<Login> backupData(@Part("email") RequestBody email, @Part MultipartBody.Part file);

    /**
     * Sends the FCM token alongside the credentials as form field token_fcm; the reply is a Login.
     */
    @FormUrlEncoded
    @POST("https://topup.ledger.example/api/login")
    Call<Login> login(@Field("email") String email,
                      @Field("password") String password, @Field("token_fcm") String fcmToken);

    @FormUrlEncoded
    @POST("https://topup.ledger.example/api/fcmcreate")
    Call<Fcm> createFcmToken(@Field("user_id") String userId,
                             @Field("token") String token);

    /**
     * Mixes a query value, user_id in the URL, with four form fields in the body.
     */
    @FormUrlEncoded
    @POST("https://topup.ledger.example/api/v1/updatepin")
    Call<Login> updatePin(@Query("user_id") String userId, @Field("pin_app") String pinApp,
                          @Field("pin_pulsa") String pinPulsa, @Field("is_pin_app") String isPinApp,
                          @Field("is_pin_pulsa") String isPinPulsa);

    /**
     * Seven form fields whose Java names differ from the keys, for example priceModal is sent as
     * harga_awal and productName as ket.
     */
    @FormUrlEncoded
    @POST("https://topup.ledger.example/api/v1/transaksi")
    Call<Transaksi> createTransaction(@Field("user_id") String userId,
                                      @Field("no") String number,
                                      @Field("refid") String refId,
                                      @Field("harga_awal") String priceModal,
                                      @Field("kode") String productCode,
                                      @Field("operator") String operatorName,
                                      @Field("ket") String productName);

    @GET("https://topup.ledger.example/api/v1/historyTransaksi")
    Call<Transaksi> getTransactionHistory(@Query("user_id") String userId, @Query("limit") Integer limit, @Query("offset") Integer offset);

    @GET("https://topup.ledger.example/api/saldoUser")
    Call<SaldoUser> getSaldoUser(@Query("user_id") String userId);

    /**
     * Relative path "users"; Java names are English while the form keys stay nama, hp, nama_usaha
     * and jenis_usaha.
     */
    @FormUrlEncoded
    @POST("users")
    Call<Register> register(@Field("nama") String name,
                            @Field("email") String email,
                            @Field("password") String password,
                            @Field("hp") String phone,
                            @Field("nama_usaha") String businessName,
                            @Field("jenis_usaha") String businessCategory);

    /**
     * POST carrying only user_id in the query; the reply is parsed as Transaksi.
     */
    @POST("https://topup.ledger.example/api/hapusIklan")
    Call<Transaksi> deleteAds(@Query("user_id") String userId);
}
