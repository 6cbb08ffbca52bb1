/*
 * Logs under one fixed tag; the public static D flag switches every call on or off at run time.
 */
package com.neusoft.ssp.xiami.log;

import android.util.Log;

public class LG {
    private static final String tag = "cong";
    public static boolean D = true;
    public static void e(String msg){
        if (D)
            Log.e(tag, msg);
    }
    
    public static void e(String msg,Throwable t){
        if (D)
            Log.e(tag, msg,t);
    }
    
    public static void v(String msg){
        if(D)
            Log.v(tag, msg);
    }
}
