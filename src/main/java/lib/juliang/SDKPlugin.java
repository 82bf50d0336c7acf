/*
 * Starts the AppLog analytics library when initJuliang is called and the JULIANG_KEY meta-data
 * entry is set. It passes resume and pause on to that library and reports a registration event
 * through register. register needs initJuliang to have succeeded first; onInit and the other
 * lifecycle hooks do nothing.
 */
package lib.juliang;

import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.CommonCallListener;
import rentebex.modules.Plugin;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class SDKPlugin extends Plugin implements ActivityLifeCycle {

    @Override
    public void onInit(CommonCallListener listener) {


    }

    /**
     * Becomes true only after AppLog.init returns, and register reads it as its precondition.
     */
    public boolean inited = false;

    public void initJuliang() {
        String key =Utils.getMetaDataKey("JULIANG_KEY");

        // A missing or empty key logs a warning and leaves inited false, so every later register
        // call returns early.
        if (key==null || "".equals(key)) {
            ZLog.warring("巨量SDK未配置JULIANG_KEY");
            return;
        }

        InitConfig config = new InitConfig(key, "001");
        config.setUriConfig(0); //设置数据上报域名
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                ZLog.warring("巨量SDK:" + msg);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        //初始化游戏SDK
        AppLog.init(Utils.getContext(), config);

        inited = true;
    }

    @Override
    public void onResume() {

        // Passed on whether or not initJuliang ran or succeeded.
        AppLog.onResume(Utils.getContext());

    }

    @Override
    public void onPause() {

        AppLog.onPause(Utils.getContext());
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    public void register() {

        // The key is checked again on every call, before the inited check.
        String key =Utils.getMetaDataKey("JULIANG_KEY");

        if (key==null || "".equals(key)) {
            ZLog.warring("巨量SDK未配置JULIANG_KEY");
            return;
        }
        if (!inited) {
            ZLog.warring("巨量SDK未初始化");
            return;
        }
        ZLog.log("巨量上报注册");

        // Reports a registration with method "wechat" and success true.
        GameReportHelper.onEventRegister("wechat", true);

        // Stores the flag juliang_register = 1 in SharedObject after each report.
        SharedObject.updateKey("juliang_register", 1);

    }

}
