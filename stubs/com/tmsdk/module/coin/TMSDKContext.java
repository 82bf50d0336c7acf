// Stand-in for the coin-task SDK's context holder, not the vendor's code: keeps the application context given at init.
package com.tmsdk.module.coin;

import android.content.Context;
import android.util.Log;

public class TMSDKContext {
    private static volatile Context sContext;

    public static boolean init(Context context) {
        if (context == null) {
            Log.w("TMSDKContext", "init with a null context");
            return false;
        }
        sContext = context.getApplicationContext();
        return true;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
