/*
 * Tests TmCpdAd, which pairs open coin tasks with ads whose apps are not installed and hands the
 * pairs back as TmCpdInfo lists. Loaded lists and error messages collect into lists the test
 * polls. Binding a BaseTmNativeAdContainer to a pair subscribes it to that ad's events, so an
 * activation commits the paired task, and rebinding it to another pair drops the old subscription.
 */
package com.pelnefen.game.ad.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static support.TestSupport.app;

import com.pelnefen.game.ad.tm.models.TmCpdInfo;
import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.CoinTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import support.TestSupport;
import support.TmAds;

@RunWith(RobolectricTestRunner.class)
public class TmCpdAdTest {

    private final List<List<TmCpdInfo>> loaded = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TmAds.start();
    }

    private TmCpdAd newAd() {
        return new TmCpdAd(app(), new TmCpdAd.CpdAdListener() {
            @Override
            public void onADLoaded(List<TmCpdInfo> cpdList) {
                loaded.add(cpdList);
            }

            @Override
            public void onAdError(ADError error) {
                errors.add(error.msg);
            }

            @Override
            public void onGDTEventStatusChanged(int eventType) {
            }

            @Override
            public void onADClicked(NativeUnifiedADData ad, AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container) {
            }

            @Override
            public void onADShow(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container) {
            }
        });
    }

    @Test
    public void pairsEachOpenTaskWithOneUninstalledUnpairedAd() throws Exception {
        // Worked pairing: tasks t0 and t2 are open while t1, created with 2, is skipped; the
        // installed app's ad is skipped, then a takes t0, b takes t2, and c finds no task left,
        // giving exactly two entries.
        List<CoinTask> tasks = TmAds.putTasks(1, 2, 1);
        TestSupport.installApp("com.example.installed");
        TmAds.putAd("com.example.installed", "http://127.0.0.1:9/i.apk");
        AdMetaInfo a = TmAds.putAd("com.example.a", "http://127.0.0.1:9/a.apk");
        AdMetaInfo b = TmAds.putAd("com.example.b", "http://127.0.0.1:9/b.apk");
        TmAds.putAd("com.example.c", "http://127.0.0.1:9/c.apk");
        TmCpdAd ad = newAd();
        ad.loadAd();
        TestSupport.waitFor(() -> !loaded.isEmpty());
        // A second load must also report; its contents are not checked.
        ad.loadAd();
        TestSupport.waitFor(() -> loaded.size() == 2);

        List<TmCpdInfo> list = loaded.get(0);
        assertEquals(2, list.size());
        assertSame(a, list.get(0).adMetaInfo);
        assertSame(tasks.get(0), list.get(0).coinTask);
        assertSame(b, list.get(1).adMetaInfo);
        assertSame(tasks.get(2), list.get(1).coinTask);

        // a container commits its task when its app is activated
        BaseTmNativeAdContainer container = new BaseTmNativeAdContainer(app());
        ad.registerViewForInteraction(list.get(1), container, container);
        // Activating b commits only b's task, t2, while t0 stays at 1.
        TmAdEvents.onTmActiveEvent(b, null);
        TestSupport.waitFor(() -> tasks.get(2).task_status == 2);
        assertEquals(1, tasks.get(0).task_status);

        // bound to another ad, it lets go of b
        container.setTmCpdAdInfo(list.get(0));
        assertFalse(TmAdEvents.hasTmDownloadEventListener(b));
    }

    @Test
    public void eachLoadReportsItsErrorOnce() throws Exception {
        // Clearing the shared manager makes every load fail with the initialisation error.
        TmADManager.mTmADManager = null;
        TmCpdAd ad = newAd();
        ad.loadAd();
        TestSupport.waitFor(() -> !errors.isEmpty());
        ad.loadAd();
        TestSupport.waitFor(() -> errors.size() == 2);
        // Advancing the main looper ten seconds runs any delayed work, so a late extra report from
        // either load would show up as a third error.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(List.of("初始化TmADManager失败", "初始化TmADManager失败"), errors);
    }
}
