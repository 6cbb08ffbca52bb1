package com.neusoft.ssp.chery.assistant.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens one screen from another.
 */
public class IntentUtil {

    /**
     * Starts the screen cls from activity with the given extras (none when null), and finishes
     * activity when finish is true.
     */
    public static void toNewActivity(Activity activity, Class<?> cls, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
