/*
 * Scales dp by the display density and truncates: 10dp at density 1.5 gives 15, and 0.5dp at 1.5
 * gives 0.
 */
package com.mall.dpt.mallof315.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
