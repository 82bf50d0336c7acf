// Stand-in for the game SDK's logger, not the vendor's code: forwards to android.util.Log.
package com.mgc.leto.game.base.trace;

import android.util.Log;

public class LetoTrace {

    private static final String TAG = "LetoTrace";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
