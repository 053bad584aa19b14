/*
 * Fields are public, yet most also have a getter and a setter, so they can be read or written
 * either way with the same effect. No accessor validates or converts anything: each getter returns
 * the field as stored, and each setter replaces it, null included.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain data holder for a user record. Fields marked with SerializedName carry a snake_case key that differs
 * from the field name; the rest use the field name itself. Numeric-looking values such as saldo
 * and minSaldo are kept as strings, so callers must parse them.
 */
public class Users {
    public String id;
    public String nama;
    public String hp;
    public String email;
    public String password;
    @SerializedName(value = "nama_usaha")
    public String namaUsaha;
    @SerializedName(value = "jenis_usaha")
    public String jenisUsaha;
    public String tglRegister;
    /**
     * poin is the only numeric field; as a boxed Integer it may be null, and unboxing a null
     * throws NullPointerException.
     */
    public Integer poin;
    public String saldo;
    @SerializedName(value = "pin_app")
    public String pinApp;
    @SerializedName(value = "pin_pulsa")
    public String pinPulsa;
    /**
     * isPinApp and isPinPulsa are strings rather than booleans, so callers must compare their
     * text.
     */
    @SerializedName(value = "is_pin_app")
    public String isPinApp;
    @SerializedName(value = "is_pin_pulsa")
    public String isPinPulsa;
    @SerializedName(value = "min_saldo")
    public String minSaldo;
    public String appVersion;
    @SerializedName(value = "no_iklan")
    public String noIklan;
    @SerializedName(value = "token_fcm")
    public String tokenFcm;

    /**
     * apiToken starts as a non-null string, so getApiToken returns non-null until something sets
     * it to null.
     */
    @SerializedName(value = "api_token")
    public String apiToken = "";

    /**
     * noIklan has a getter but no setter, so writes go straight to the public field.
     */
    public String getNoIklan() {
        return noIklan;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getMinSaldo() {
        return minSaldo;
    }

    public void setMinSaldo(String minSaldo) {
        this.minSaldo = minSaldo;
    }

    public String getPinApp() {
        return pinApp;
    }

    public void setIsPinApp(String isPinApp) {
        this.isPinApp = isPinApp;
    }

    public String getIsPinApp() {
        return isPinApp;
    }

    public void setIsPinPulsa(String isPinPulsa) {
        this.isPinPulsa = isPinPulsa;
    }

    public String getIsPinPulsa() {
        return isPinPulsa;
    }

    /**
     * setPinApp writes pinApp only; isPinApp is a separate field and is not updated with it.
     */
    public void setPinApp(String pinApp) {
        this.pinApp = pinApp;
    }

    public String getPinPulsa() {
        return pinPulsa;
    }

    /**
     * Likewise, setPinPulsa leaves isPinPulsa unchanged.
     */
    public void setPinPulsa(String pinPulsa) {
        this.pinPulsa = pinPulsa;
    }

    public String getSaldo() {
        return saldo;
    }

    /**
     * saldo is stored as given, without parsing or range checks; minSaldo has its own setter and
     * is not compared here.
     */
    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getId() {
        return id;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHp() {
        return hp;
    }

    public void setHp(String hp) {
        this.hp = hp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNamaUsaha() {
        return namaUsaha;
    }

    public void setNamaUsaha(String namaUsaha) {
        this.namaUsaha = namaUsaha;
    }

    public String getJenisUsaha() {
        return jenisUsaha;
    }

    public void setJenisUsaha(String jenisUsaha) {
        this.jenisUsaha = jenisUsaha;
    }

    public String getTglRegister() {
        return tglRegister;
    }

    public void setTglRegister(String tglRegister) {
        this.tglRegister = tglRegister;
    }

    /**
     * Returns the boxed value, which is null when poin was never set.
     */
    public Integer getPoin() {
        return poin;
    }

    public void setPoin(Integer poin) {
        this.poin = poin;
    }

    /**
     * id is a String, so any text is accepted, null included.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTokenFcm() {
        return tokenFcm;
    }

    public void setTokenFcm(String tokenFcm) {
        // tokenFcm is replaced as given; nothing else in the class reads it.
        this.tokenFcm = tokenFcm;
    }
}
