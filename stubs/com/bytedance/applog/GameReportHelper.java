// Stand-in for the analytics SDK's game event helper, not the vendor's code: writes a register event through AppLog's logger.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register method=" + method + " success=" + success);
    }
}
