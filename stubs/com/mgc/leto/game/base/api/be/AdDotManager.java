// Stand-in for the game SDK's ad trace reporter, not the vendor's code: logs traces and dots (there is no report server).
package com.mgc.leto.game.base.api.be;

import android.content.Context;
import android.util.Log;

import com.mgc.leto.game.base.sdk.LetoAdInfo;

import okhttp3.Callback;

public class AdDotManager {

    private static final String TAG = "AdDotManager";

    public static void reportAdTrace(Context context, LetoAdInfo info, int event, int adType, String extra) {
        Log.d(TAG, "reportAdTrace " + describe(info, event, adType, extra));
    }

    public static void reportAdFailTrace(Context context, LetoAdInfo info, int event, int adType, String extra) {
        Log.d(TAG, "reportAdFailTrace " + describe(info, event, adType, extra));
    }

    /**
     * The URL is only logged and never requested, and the callback is never called.
     */
    public static void showDot(String url, Callback callback) {
        Log.d(TAG, "showDot url=" + url + " (not sent)");
    }

    private static String describe(LetoAdInfo info, int event, int adType, String extra) {
        String appId = info == null ? null : info.getAdAppId();
        String platform = info == null ? null : info.getAdPlatform();
        return "event=" + event + " adType=" + adType + " appId=" + appId + " platform=" + platform + " extra=" + extra;
    }
}
