package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;

/**
 * Converts between density-independent pixels and pixels of this screen.
 */
public class DensityUtil {

    /** Pixels for dpValue dp, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
