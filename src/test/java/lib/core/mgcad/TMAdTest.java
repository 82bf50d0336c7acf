/*
 * Tests TMAd from the game side: events the SDK sends through KengSDKv2 to a HaxeObject are
 * recorded as "name|data" strings and looked up by name. A TMAd starts loading when constructed
 * and reports "onTMAdLoaded" with an id-prefixed JSON array or "onTMAdLoadFail" with the id. The
 * first test then creates, resizes, hides and clicks a CPD button over the activity content,
 * installs and opens the app, and checks that only the clicked entry's task is committed.
 */
package lib.core.mgcad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mgc.leto.game.base.config.FileConfig;
import com.pelnefen.game.ad.tm.DownloadReportProxy;
import com.pelnefen.game.ad.tm.TmADManager;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.CoinTask;

import org.haxe.extension.KengSDKv2;
import org.haxe.lime.HaxeObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestSupport;
import support.TmAds;

@RunWith(RobolectricTestRunner.class)
public class TMAdTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TmAds.start();
        // Every call2 is recorded as name and data joined by "|".
        KengSDKv2.init(new HaxeObject() {
            @Override
            public Object call2(String function, Object name, Object data) {
                events.add(name + "|" + data);
                return null;
            }
        });
    }

    /**
     * Returns the data of the first event with that name, or null.
     */
    private String event(String name) {
        for (String e : events) {
            if (e.startsWith(name + "|")) {
                return e.substring(name.length() + 1);
            }
        }
        return null;
    }

    /**
     * Clearing first means event sees only this load's outcome; the id set after construction
     * still appears in the events because the result is reported asynchronously.
     */
    private TMAd load() throws Exception {
        events.clear();
        TMAd ad = new TMAd();
        ad.id = 3;
        TestSupport.waitFor(() -> event("onTMAdLoaded") != null || event("onTMAdLoadFail") != null);
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameLoadsAdsShowsButtonInstallsAndOpens() throws Exception {
        List<CoinTask> tasks = TmAds.putTasks(1, 1);
        AdMetaInfo a = TmAds.putAd("com.example.a", "http://127.0.0.1:9/a.apk");
        AdMetaInfo b = TmAds.putAd("com.example.b", "http://127.0.0.1:9/b.apk");
        TMAd ad = load();
        // The data reads "3@" followed by JSON; substring(2) drops that two-character prefix,
        // which fits a one-digit id.
        assertTrue(event("onTMAdLoaded").startsWith("3@"));
        JSONArray array = new JSONObject(event("onTMAdLoaded").substring(2)).getJSONArray("array");
        assertEquals(2, array.length());
        // Entry ids join the ad id and the index, giving "3_0" and "3_1".
        assertEquals("3_0", array.getJSONObject(0).getString("id"));
        assertEquals("3_1", array.getJSONObject(1).getString("id"));
        assertEquals(a.getDownLoadUrl(), array.getJSONObject(0).getString("downloadUrl"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // The first argument picks entry 1, b, as onShowEvent confirms; the second is a "|"
        // separated spec whose first field becomes the width through px2dip.
        ad.createCPDButton("1", "300|100|20|40|http://127.0.0.1:9/icon.png");
        idle();
        // The button is added after the content's existing children.
        View button = content.getChildAt(children);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(b.getDownLoadUrl(), event("onShowEvent"));

        // Calling again for the same entry updates the existing button instead of adding another.
        ad.createCPDButton("1", "600|100|20|40|http://127.0.0.1:9/icon.png");
        idle();
        assertEquals(children + 1, content.getChildCount());
        assertEquals(ad.px2dip(600), button.getLayoutParams().width);
        // Removing only hides the button; it stays in the view tree.
        ad.removeCPDButton("1");
        idle();
        assertEquals(View.GONE, button.getVisibility());
        ad.createCPDButton("0", "300|100|20|200|http://127.0.0.1:9/icon.png");
        idle();

        // With a file already at the final APK path, the click starts the install intent for that
        // file.
        File apk = new File(FileConfig.getApkFilePath(app(), b.getDownLoadUrl()));
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        button.performClick();
        assertEquals(b.getDownLoadUrl(), event("onClickEvent"));
        assertEquals(Uri.fromFile(apk), shadowOf(app()).getNextStartedActivity().getData());
        // installCPDApk starts the same install intent again.
        ad.installCPDApk("1");
        assertEquals(Uri.fromFile(apk), shadowOf(app()).getNextStartedActivity().getData());

        // the clicked entry's task is submitted
        DownloadReportProxy.reportInstalled(b, ExtendsAd.urlAdDisplayModel.get(b.getDownLoadUrl()));
        TestSupport.waitFor(() -> tasks.get(1).task_status == 2);
        assertEquals(1, tasks.get(0).task_status);

        TestSupport.installApp("com.example.b");
        ad.openTmAdApp("1");
        // The launch is started from the activity, so the activity's shadow is queried.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.b", open.getComponent().getPackageName());
    }

    @Test
    public void loadFailsWithoutTasksAdsOrStartedSdk() throws Exception {
        TmAds.putAd("com.example.a", "http://127.0.0.1:9/a.apk");
        load();
        assertEquals("3", event("onTMAdLoadFail"));

        // Clearing ADS leaves tasks but no ads.
        ADDownLoad.ADS.clear();
        TmAds.putTasks(1);
        load();
        assertEquals("3", event("onTMAdLoadFail"));

        TmAds.putAd("com.example.a", "http://127.0.0.1:9/a.apk");
        // Clearing the manager makes the load fail even with a task and an ad present.
        TmADManager.mTmADManager = null;
        load();
        assertEquals("3", event("onTMAdLoadFail"));
        assertNull(event("onTMAdLoaded"));
    }
}
