package fy.penjualan.catatan.com.catatanpenjualan.utils;

import android.content.Context;

/**
 * Grid column count from the screen width: one column per 180dp, at least 2.
 */
public class ScreenUtils {

    public static int getSpanCount(Context context) {
        float widthDp = AppUtils.getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
        return Math.max(2, (int) (widthDp / 180));
    }
}
