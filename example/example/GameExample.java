/*
 * Drives the game flow under Robolectric. It sets a meta-data key and completes a first launch
 * that accepts the dialog and grants permissions. A second launch then runs until it opens its
 * next page, and the test starts that page too. Next it registers a game callback that records
 * event names and starts the SDKPlugin. Finally it seeds coin tasks and ads keyed by position 103
 * and id 9001, creates a TMAd and polls until the first event arrives or 10 s pass.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;

import org.haxe.extension.KengSDKv2;
import org.haxe.lime.HaxeObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.core.mgcad.TMAd;
import lib.juliang.SDKPlugin;
import rentebex.activitys.StartupPageActivity;
import rentebex.core.KengSDK;

/**
 * The Haxe game's part, under Robolectric: a returning player launches the app, then the game
 * registers its callback, starts the analytics plugin and loads download ads through TMAd.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void game() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The value is written into the package's own meta-data, so Utils.getMetaDataKey reads it
        // as it would a manifest entry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("JULIANG_KEY", "20261216");

        // An earlier launch, where the player agreed to the privacy agreement and granted the permissions.
        Robolectric.buildActivity(StartupPageActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With these granted, a PermissionHelper whose models are among them finds nothing
        // missing, so applyPermissions calls its listener at once instead of requesting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);

        // This launch runs to its end and opens the next page.
        StartupPageActivity startup = Robolectric.buildActivity(StartupPageActivity.class).setup().get();
        // Advances Robolectric's clock 3 s and runs the main-looper tasks due in that window, so
        // delayed startup steps such as a 3 s splash have fired.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Takes, and removes from the shadow's queue, the latest intent the startup page started.
        Intent next = shadowOf(startup).getNextStartedActivity();
        System.out.println("== launcher opened " + next.getComponent().getClassName());
        // The opened page is built with that same intent, so it sees the extras the startup page
        // put in.
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();

        final List<String> events = new ArrayList<>();
        // Registered before the plugin starts, since KengSDKv2.callEvent drops events while no
        // callback is set.
        KengSDKv2.init(new HaxeObject() {
            @Override
            public Object call2(String function, Object name, Object data) {
                System.out.println("== game received " + name + ": " + data);
                // The name arrives as the String that callEvent passed, so the cast holds for
                // events sent through it.
                events.add((String) name);
                return null;
            }
        });
        // This is the instance KengSDK already loaded and ran onInit on, the first of that class
        // in meta-data order.
        SDKPlugin juliang = KengSDK.getInstance().getPlugin().getPlugin(SDKPlugin.class);
        juliang.initJuliang();
        juliang.register();

        // Two download ads and two open coin tasks, served by the stand-ins.
        AdConfigManager.POSITIONS.put(103, new AdRequestData(9001, "COIN_DOWNLOAD_APP_AD"));
        // Position 103 is the same number as TmAdConst.TM_POS_ID.
        CoinTaskType taskType = new CoinTaskType();
        List<AdMetaInfo> ads = new ArrayList<>();
        // i = 1 gives 50 coins, order1 and game1.apk; i = 2 gives 100 coins, order2 and game2.apk.
        for (int i = 1; i <= 2; i++) {
            CoinTask task = new CoinTask();
            task.task_type = 103;
            task.task_status = 1;
            task.coin_num = 50 * i;
            task.order_id = "order" + i;
            taskType.coinTasks.add(task);
            ads.add(new AdMetaInfo("ad" + i, "Game " + i, "A game to download", "com.example.game" + i,
                    "http://127.0.0.1/game" + i + ".apk"));
        }
        CoinManager.TASKS.put(103, taskType);
        // The 9001 here matches the first value of the AdRequestData registered for position 103.
        ADDownLoad.ADS.put(9001, ads);

        TMAd tmAd = new TMAd();
        tmAd.id = 1;
        // The 10 s bound is wall-clock time, not Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            // Runs tasks that worker threads posted to the main looper, where callbacks may
            // deliver events.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives worker threads time between rounds; nothing is asserted after the loop.
            Thread.sleep(20);
        }
    }
}
