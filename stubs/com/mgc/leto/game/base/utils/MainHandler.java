// Stand-in for the game SDK's main-thread handler, not the vendor's code: one shared Handler on the main looper.
package com.mgc.leto.game.base.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    private static MainHandler sInstance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MainHandler();
        }
        return sInstance;
    }
}
