package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages through one Toast, so a new message replaces the one on screen instead of
 * queueing behind it. Screens set toast to null when they close.
 */
public class ToastUtil {

    public static Toast toast;

    public static void show(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
