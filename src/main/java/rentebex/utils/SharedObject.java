/*
 * Reads and writes values in the app-private "KengSDK" SharedPreferences file.
 */
package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches, in the SDK's SharedPreferences.
 */
public class SharedObject {

    private static SharedPreferences getPreferences() {
        // Uses Utils.getContext, so an activity must already have run Utils.init.
        return Utils.getContext().getSharedPreferences("KengSDK", Context.MODE_PRIVATE);
    }

    public static void updateKey(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void updateKey(String key, int value) {
        // apply updates memory at once and writes to disk in the background.
        getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }
}
