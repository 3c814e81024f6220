/*
 * Converts dp to pixels and caches screen-size-based paddings in static fields that initUiElements
 * must fill before use; until then they read 0.
 */
package com.bralero.myapplication.ui.utils;

import android.content.Context;

public class UiUtils {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5
     * + 0.5 = 138.
     */
    public static int convertDpToPixel(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class UiElements {
        public static int PUBLIC_PADDING;
        public static int MID_PADDING;
        public static int WIDTH_PIXELS;
        public static int REMAIN_WIDTH;
        public static int SIDE_PADDING;
        public static int HEIGHT_PIXELS;
    }

    public static void initUiElements(Context context) {
        UiElements.WIDTH_PIXELS = context.getResources().getDisplayMetrics().widthPixels;
        UiElements.HEIGHT_PIXELS = context.getResources().getDisplayMetrics().heightPixels;
        // Example at 1080 px width: SIDE_PADDING is 94, so REMAIN_WIDTH is 1080 - 188 = 892.
        UiElements.SIDE_PADDING = (int) (UiElements.WIDTH_PIXELS * 0.0875f);
        UiElements.PUBLIC_PADDING = (int) (UiElements.WIDTH_PIXELS * 0.04167);
        UiElements.MID_PADDING = (int) (UiElements.WIDTH_PIXELS * 0.03473f);
        UiElements.REMAIN_WIDTH = UiElements.WIDTH_PIXELS - (UiElements.SIDE_PADDING * 2);
    }
}
