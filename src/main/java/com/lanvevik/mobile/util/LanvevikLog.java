/*
 * Wraps android.util.Log at the warn, info and verbose levels, each with and without an exception.
 * It forwards to Log only while IS_OPEN_LOG is true.
 */
package com.lanvevik.mobile.util;

import android.util.Log;

public class LanvevikLog {
    
    /**
     * This flag is public, mutable and read on every call, so setting it to false at runtime
     * silences all later log calls at once.
     */
    public static boolean IS_OPEN_LOG = true;
    
    public static void w(String tag, String msg) {
        if (IS_OPEN_LOG) {
            Log.w(tag, msg);
        }
     }

     public static void w(String tag, String msg, Exception ex) {
        if (IS_OPEN_LOG) {
            Log.w(tag, msg, ex);
        }
     }

     public static void i(String tag, String msg) {
        if (IS_OPEN_LOG) {
            Log.i(tag, msg);
        }
     }

     public static void i(String tag, String msg, Exception ex) {
        if (IS_OPEN_LOG) {
            Log.i(tag, msg, ex);
        }
     }

     public static void v(String tag, String msg) {
        if (IS_OPEN_LOG) {
            Log.v(tag, msg);
        }
     }

     public static void v(String tag, String msg, Exception ex) {
        if (IS_OPEN_LOG) {
            Log.v(tag, msg, ex);
        }
     }
}
