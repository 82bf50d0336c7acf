// Stand-in for the analytics SDK's entry point, not the vendor's code: keeps the init config and writes init/resume/pause through its logger.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";
    private static volatile InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        if (config == null) {
            Log.w(TAG, "init without a config");
            return;
        }
        sConfig = config;
        log("init appId=" + config.getAppId() + " channel=" + config.getChannel());
    }

    public static void onResume(Context context) {
        log("onResume " + nameOf(context));
    }

    public static void onPause(Context context) {
        log("onPause " + nameOf(context));
    }

    /** Writes through the configured logger; nothing before init, android.util.Log when no logger was set. */
    static void log(String msg) {
        InitConfig config = sConfig;
        if (config == null) {
            return;
        }
        ILogger logger = config.getLogger();
        if (logger != null) {
            logger.log(msg, null);
        } else {
            Log.i(TAG, msg);
        }
    }

    private static String nameOf(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
