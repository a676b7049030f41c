package net.elralio.util;

import android.content.Context;

/**
 * @Package net.elralio.util
 * @Description: 尺寸转换
 */
public class DensityUtil {

    /**
     * Converts dp to pixels, rounded to the nearest pixel: 15dp at density 3 gives 45.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
