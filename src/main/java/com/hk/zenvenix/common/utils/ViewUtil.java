/*
 * Derives a dialog width in pixels from the display's shorter side.
 */
package com.hk.zenvenix.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtil {

    // 弹窗宽度取屏幕短边的85%
    public static int calculateTheLayoutWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080x2340 gives 1080 * 0.85 = 918 px; the int cast truncates any fraction.
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
    }
}
