// Stand-in for the game SDK's login manager, not the vendor's code: the user is a guest who never signed in.
package com.mgc.leto.game.base.login;

import android.content.Context;

import com.mgc.leto.game.base.utils.DeviceInfo;

public class LoginManager {

    public static String getMemId(Context context) {
        return null;
    }

    public static String getUserToken(Context context) {
        return null;
    }

    public static String getUserId(Context context) {
        return "guest_" + DeviceInfo.getDeviceMark(context);
    }
}
