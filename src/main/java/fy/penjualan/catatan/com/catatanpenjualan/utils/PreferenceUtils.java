/*
 * Reads and writes profile values in the SharedPreferences file named after the package, the same
 * file AppUtils reads its ad keys from. It also repeats several AppUtils helpers: number
 * formatting, keyboard hiding, image loading and the custom toasts. The string profile getters
 * return "1" when a key is absent, while getPinPulsa and getNoIklan return null and getId returns
 * -1. Setters use apply(), so a new value is visible to readers at once while the disk write
 * happens in the background. Some members are static and others need an instance, though none of
 * them reads instance state.
 */
package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fy.penjualan.catatan.com.catatanpenjualan.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferenceUtils {


    /**
     * Same as AppUtils.formatNumber: null or empty input gives "0", other text is parsed as a
     * double and grouped with no decimals, and non-numeric text throws NumberFormatException.
     */
    public static String formatNumber(String number){
        if (number == null){
            return "0";
        }
        if (number.matches("")){
            return "0";
        }

        double strNumber = Double.parseDouble(number);
        DecimalFormat formatter = new DecimalFormat("###,###,##0");
        return formatter.format(strNumber);
    }

    public static void hideKeyboard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View view = a.getCurrentFocus();
        // A new View covers the case where nothing has focus, so the token lookup still has a
        // receiver.
        if (view == null) view = new View(a);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Unlike AppUtils.loadImage, this chain calls fitCenter() and sets no caching option; any failure is
     * silently dropped.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        try {
            Glide.with(context)
                    .load(url)
                    .fitCenter()
                    .into(imageView);
        } catch (Exception ignored) {
        }
    }

    public static void setUsername(Context context, String username) {
        // Keys written here end in "_h2h", and the matching getters read the same key names, so
        // renaming a key means changing both sides.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("username_h2h", username).apply();
    }

    public static void setKey(Context context, String key) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("key_h2h", key).apply();
    }

    /**
     * Yields "1" rather than null when no token has been stored.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("token_h2h", "1");
    }

    public static void setToken(Context context, String token) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putString("token_h2h",token).apply();
    }

    /**
     * Username, name, email, business and phone all follow the same pattern: a "_h2h" key that
     * reads as "1" when absent.
     */
    public static String getUsername(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("username_h2h", "1");
    }

    public static void setName(Context context,String name){
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putString("name_h2h",name).apply();
    }

    public static String getName(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("name_h2h", "1");
    }

    public static void setEmail(Context context,String email){
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putString("email_h2h",email).apply();
    }

    public static String getEmail(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("email_h2h", "1");
    }

    public static void setBusiness(Context context,String business){
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putString("business_h2h",business).apply();
    }

    public static String getBusiness(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("business_h2h", "1");
    }

    public static void setPhone(Context context,String phone){
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putString("phone_h2h",phone).apply();
    }

    public static String getPhone(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("phone_h2h", "1");
    }

    /**
     * Unlike the profile getters, a missing "pinPulsa" gives null.
     */
    public String getPinPulsa(Context context){
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("pinPulsa",null);
    }

    /**
     * Inflates toast_icon_text with a close icon on a colorAccent card and shows it as a long
     * toast. showSuccessToast below differs only in its done icon and green_500 card.
     */
    public void showErrorToast(Context context, String message) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.toast_icon_text, null);
        final TextView messageTxt = (TextView) toastLayout.findViewById(R.id.message);
        final ImageView icon = (ImageView) toastLayout.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_close);
        messageTxt.setText(message);

        final CardView parentView = (CardView) toastLayout.findViewById(R.id.parent_view);
        parentView.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Read with getInt, so the "id" key must hold an int, and -1 comes back when the key is
     * absent. A string stored under that key makes getInt throw ClassCastException.
     */
    public Integer getId(Context context) {
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt("id", -1);
    }

    public void showSuccessToast(Context context, String message) {

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.toast_icon_text, null);
        final TextView messageTxt = (TextView) toastLayout.findViewById(R.id.message);
        final ImageView icon = (ImageView) toastLayout.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_done);
        messageTxt.setText(message);
        final CardView parentView = (CardView) toastLayout.findViewById(R.id.parent_view);
        parentView.setCardBackgroundColor(context.getResources().getColor(R.color.green_500));
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Returns the raw "no_iklan" value, or null when it is unset, whereas AppUtils.getAdDate gives
     * "" in that case.
     */
    public String getNoIklan(Context context) {
        String date = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("no_iklan", null);
        return date;
    }

    /**
     * Same rule as AppUtils.isAdExpired: returns false only while a parsable yyyy-MM-dd date under
     * "no_iklan" is after now. It returns true when the value is missing, unparseable or past.
     */
    public boolean isAdExpired(Context context){
        String date = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("no_iklan", null);
        if (date != null){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // The parsed date is midnight at the start of that day in the default time zone,
                // so the stored day already counts as expired once it begins.
                Date strDate = formatter.parse(date);
                if (System.currentTimeMillis() > strDate.getTime()){
                    return true;
                }else{
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        // Reached only after a ParseException, which is printed and then treated as expired.
        return true;
    }

}
