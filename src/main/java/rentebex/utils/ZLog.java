/*
 * Thin static wrappers that write info and warning messages to the Android log under one shared
 * tag.
 */
package rentebex.utils;

import android.util.Log;

public class ZLog {

    public static final String TAG = "KengSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void warring(String msg) {
        Log.w(TAG, msg);
    }
}
