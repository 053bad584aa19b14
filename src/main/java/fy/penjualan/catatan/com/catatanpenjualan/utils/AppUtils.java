/*
 * Holds shared screen helpers: number grouping, keyboard hiding, Glide image loading, toolbar
 * tinting, month names, custom snackbar and toast views, and reads of the user kept in the local
 * database and of advertising values. Static methods need only their arguments. Instance methods
 * use the Context given to the constructor for inflation, resources, the DatabaseHelper and the
 * SharedPreferences file named after the package, which PreferenceUtils also uses.
 */
package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Replaced with a new DatabaseHelper on each hasEmail, hasId or getUser call.
     */
    private DatabaseHelper session;

    Context context;

    public AppUtils(Context c) {
        this.context = c;
    }

    /**
     * Null or empty input gives "0". Other text is parsed as a double and printed with grouping
     * and no decimals, rounded half-even with the default locale's symbols, so "1234567.6" becomes
     * "1,234,568" in an English locale. Non-numeric text makes parseDouble throw
     * NumberFormatException.
     */
    public static String formatNumber(String number) {
        if (number == null) {
            return "0";
        }
        // Only the empty string matches here; a blank such as " " goes on to parseDouble and
        // throws.
        if (number.matches("")) {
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
        // When no view has focus, a new View supplies the token lookup, so the hide call runs
        // either way.
        if (view == null) view = new View(a);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Images are center-cropped and not written to Glide's disk cache. Any exception thrown while
     * building the request is caught and dropped.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        try {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (Exception ignored) {
        }
    }

    public static void tintNavigationIcon(Toolbar toolbar, int color) {
        Drawable d = toolbar.getNavigationIcon();
        // mutate() keeps the color filter from spreading to other drawables that share the same
        // resource state. With no navigation icon set, d is null and this line throws.
        d.mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Zero-based index into twelve full names, so 0 gives "Januari". The value -1 maps to 11,
     * "Desember", and any other value outside 0..11 throws ArrayIndexOutOfBoundsException.
     */
    public String getMonthName(Integer month) {
        Integer it = month;
        if (month.toString().matches("-1")) {
            it = 11;
        }
        String[] months = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
                "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
        return months[it];
    }

    public void initHelper(Context mContext) {
        new ApiClient(context);
    }

    /**
     * A null root returns at once. Otherwise a custom title and body layout is placed inside a
     * snackbar with empty text and then shown.
     */
    public void showSnackbar(View root, String title, String body) {
        if (root == null) return;

        final Snackbar snackBar = Snackbar.make(root, "", Snackbar.LENGTH_LONG);

        // Inflate our custom view
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View snackView = mInflater.inflate(R.layout.snackbar_toast_floating, null);

        TextView tvTitle = (TextView) snackView.findViewById(R.id.title);
        TextView tvBody = (TextView) snackView.findViewById(R.id.body);
        tvTitle.setText(title);
        tvBody.setText(body);

        // The transparent background and zero padding let the custom layout's own look replace the
        // default bar.
        snackBar.getView().setBackgroundColor(Color.TRANSPARENT);

        // add custom view
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackBar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackView.findViewById(R.id.tv_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();
            }
        });
        snackbarLayout.addView(snackView, 0);

        // show the snackBar
        snackBar.setDuration(10000);
        // The earlier setDuration(10000) overrides LENGTH_LONG, so the bar stays for 10 seconds
        // unless tv_undo is tapped.
        snackBar.show();
    }

    /** Whether the server's notification may be shown now; there is no limit on it. */
    public boolean canShowNotification() {
        return true;
    }

    /**
     * True when the stored user's email is non-null, so an empty string still counts. hasId
     * applies the same test to the id.
     */
    public boolean hasEmail() {
        session = new DatabaseHelper(context);
        if (session.getUser().getEmail() != null)
            return true;
        return false;
    }

    /**
     * Short-name version of getMonthName without the -1 mapping, so only indexes 0..11 are valid.
     */
    public String getShortMonthName(Integer month) {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun",
                "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};
        return months[month];
    }

    /**
     * Left-pads a single character with "0", so "7" becomes "07". Longer strings pass through
     * unchanged, and "" becomes "0".
     */
    public String padTwoDigits(String date) {
        if (date.length() < 2) date = "0" + date;
        return date;
    }

    public boolean hasId() {
        session = new DatabaseHelper(context);
        if (session.getUser().getId() != null)
            return true;
        return false;
    }

    public Users getUser() {
        session = new DatabaseHelper(context);
        return session.getUser();
    }

    /**
     * Shows a long toast built from toast_icon_text with a close icon on a colorAccent card.
     * showSuccessToast differs only in its done icon and green_500 card.
     */
    public void showErrorToast(String message) {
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

    public void showSuccessToast(String message) {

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
     * Returns false only when "no_iklan" holds a yyyy-MM-dd date that parses and lies after now. A
     * missing key gives true, and so does a ParseException, which is printed and then falls
     * through to the last return.
     */
    public boolean isAdExpired() {
        String date = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("no_iklan", null);
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date strDate = formatter.parse(date);
                // The parse yields midnight at the start of that day in the default time zone, so
                // the stored day counts as past as soon as it begins.
                if (System.currentTimeMillis() > strDate.getTime()) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Returns "" rather than null when "no_iklan" is unset.
     */
    public String getAdDate() {
        String date = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("no_iklan", null);
        if (date == null) {
            return "";
        } else {
            return date;
        }
    }

    /**
     * Falls back to "12000" when "harga_iklan" is unset.
     */
    public String getAdPrice() {
        String price = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString("harga_iklan", null);
        if (price == null) {
            return "12000";
        } else {
            return price;
        }
    }

}
