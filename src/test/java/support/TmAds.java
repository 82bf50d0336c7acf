package support;

import android.app.Activity;

import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import rentebex.activitys.AuthenticationActivity;
import rentebex.factorys.ApplicationInitFactory;

/**
 * The ad module started as the app starts it, with tasks and ads put into the stand-ins.
 */
public class TmAds {

    public static final int TASK_TYPE = 103;
    public static final int POSITION = 9001;
    private static int serial;

    /**
     * An SDK activity with the modules started (consent given), and empty stand-ins.
     */
    public static Activity start() throws Exception {
        TestSupport.resetKengSDK();
        ADDownLoad.ADS.clear();
        CoinManager.TASKS.clear();
        AdConfigManager.POSITIONS.clear();
        AdConfigManager.POSITIONS.put(TASK_TYPE, new AdRequestData(POSITION, "COIN_DOWNLOAD_APP_AD"));
        Activity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ApplicationInitFactory.initAddictionApplictionInit(activity);
        return activity;
    }

    /**
     * Tasks of TASK_TYPE, one per status (1 open, 2 done), worth 10 coins each.
     */
    public static List<CoinTask> putTasks(int... statuses) {
        CoinTaskType type = new CoinTaskType();
        type.task_type = TASK_TYPE;
        for (int status : statuses) {
            CoinTask task = new CoinTask();
            task.task_type = TASK_TYPE;
            task.task_status = status;
            task.coin_num = 10;
            task.order_id = "order" + (++serial);
            type.coinTasks.add(task);
        }
        CoinManager.TASKS.put(TASK_TYPE, type);
        return type.coinTasks;
    }

    /**
     * An ad served at POSITION, with a key no other test uses (TmAdEvents keeps keys across tests).
     */
    public static AdMetaInfo putAd(String packageName, String url) {
        AdMetaInfo ad = new AdMetaInfo("key" + (++serial), "title " + packageName, "desc " + packageName, packageName, url);
        ADDownLoad.ADS.computeIfAbsent(POSITION, k -> new ArrayList<>()).add(ad);
        return ad;
    }
}
