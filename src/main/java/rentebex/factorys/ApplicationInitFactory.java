package rentebex.factorys;

import android.app.Activity;

import rentebex.core.KengSDK;
import rentebex.modules.ActivitysInit;
import rentebex.utils.ZLog;

public class ApplicationInitFactory {

    /**
     * Runs once the privacy agreement is accepted: starts every loaded ActivitysInit.
     */
    public static void initAddictionApplictionInit(Activity activity) {
        for (ActivitysInit init : KengSDK.getInstance().getPlugin().getPlugins(ActivitysInit.class)) {
            ZLog.log("模块初始化：" + init.getClass().getName());
            init.onActivitysInit(activity);
        }
    }
}
