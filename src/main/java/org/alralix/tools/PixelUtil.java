/*
 * Converts dp to whole pixels using the system display density, dropping the fraction; for
 * example, 1 dp at density 2.75 gives 2.
 */
package org.alralix.tools;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 像素换算
 */
public class PixelUtil {

    public static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
