// Stand-in for the game SDK's device info, not the vendor's code: a stable device mark (ANDROID_ID, else a stored UUID).
package com.mgc.leto.game.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    private static final String PREFS = "leto_device";
    private static final String KEY_MARK = "device_mark";

    public static synchronized String getDeviceMark(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String mark = prefs.getString(KEY_MARK, null);
        if (mark == null || mark.isEmpty()) {
            mark = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_MARK, mark).apply();
        }
        return mark;
    }
}
