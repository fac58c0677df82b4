package com.example.nbtk.slider;

import android.content.Context;

/** Stand-in for the slider library's ScreenUtils (not served): screen measures in pixels; called members only. */
public final class ScreenUtils {
    private ScreenUtils() {}

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
