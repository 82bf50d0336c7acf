package org.haxe.extension;

import org.haxe.lime.HaxeObject;

import rentebex.utils.ZLog;

/**
 * Bridge to the Haxe game: events go to the callback object the game registered.
 */
public class KengSDKv2 {

    private static HaxeObject callback;

    public static void init(HaxeObject haxeObject) {
        callback = haxeObject;
    }

    public static void callEvent(String name, String data) {
        if (callback == null) {
            ZLog.warring("游戏未注册回调，事件丢弃：" + name);
            return;
        }
        callback.call2("onEvent", name, data);
    }
}
