/*
 * Covers TmDownloadAD, which loads ads for a task type and reports when their views are shown, and
 * LetoTmSpUtil.todayTaskForDate, which hands each ad out at most once for the stored day. The
 * first test goes load, register, show, load again; the second feeds lists straight into the
 * filter and then changes the stored day.
 */
package com.pelnefen.game.ad.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;

import android.app.Activity;
import android.os.Looper;

import com.pelnefen.game.ad.tm.util.LetoTmSpUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestSupport;
import support.TmAds;

@RunWith(RobolectricTestRunner.class)
public class TmDownloadADTest {

    private final List<List<AdMetaInfo>> loaded = new CopyOnWriteArrayList<>();
    private final List<AdMetaInfo> shown = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TmAds.start();
    }

    /**
     * Only loaded lists and shown ads are recorded; errors and clicks are ignored.
     */
    private final AdInfoListener listener = new AdInfoListener() {
        @Override
        public void onAdLoaded(List<AdMetaInfo> list) {
            loaded.add(list);
        }

        @Override
        public void onAdError(ADError error) {
        }

        @Override
        public void onGDTEventStatusChanged(int eventType) {
        }

        @Override
        public void onAdClick(NativeUnifiedADData ad, AdMetaInfo adMetaInfo) {
        }

        @Override
        public void onAdShow(AdMetaInfo adMetaInfo) {
            shown.add(adMetaInfo);
        }
    };

    @Test
    public void loadsTodaysAdsAndRegistersTheView() throws Exception {
        AdMetaInfo a = TmAds.putAd("com.example.a", "http://127.0.0.1:9/a.apk");
        TmDownloadAD downloadAD = new TmDownloadAD(2);
        // Loads for the task type TmAds uses; the result arrives through onAdLoaded, hence the
        // wait.
        downloadAD.loadDownloadAdByTaskType(activity, TmAds.TASK_TYPE, listener);
        TestSupport.waitFor(() -> loaded.size() == 1);
        assertEquals(List.of(a), loaded.get(0));

        NativeAdContainer container = new NativeAdContainer(activity);
        activity.setContentView(container);
        downloadAD.registerViewForInteraction(a, container, container);
        // The show callback runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(a), shown);

        downloadAD.loadDownloadAdByTaskType(activity, TmAds.TASK_TYPE, listener);
        TestSupport.waitFor(() -> loaded.size() == 2);
        // a was already handed out today, so the second load yields an empty list.
        assertTrue("handed out once a day", loaded.get(1).isEmpty());
    }

    @Test
    public void todayTaskForDateKeepsEachAdOncePerDay() {
        AdMetaInfo a = new AdMetaInfo("today-a", "t", "d", "com.example.a", "http://127.0.0.1:9/a.apk");
        AdMetaInfo b = new AdMetaInfo("today-b", "t", "d", "com.example.b", "http://127.0.0.1:9/b.apk");
        // Worked sequence: [a] yields [a] and records a; then [a, b] yields only [b]; null yields
        // an empty list rather than null.
        assertEquals(List.of(a), LetoTmSpUtil.todayTaskForDate(List.of(a)));
        assertEquals(List.of(b), LetoTmSpUtil.todayTaskForDate(List.of(a, b)));
        assertTrue(LetoTmSpUtil.todayTaskForDate(null).isEmpty());

        // Storing an earlier day under tm_task_date makes the filter treat a and b as new, so both
        // come back.
        app().getSharedPreferences("leto_tm_sp", 0).edit().putString("tm_task_date", "2000-01-01").apply();
        assertEquals(List.of(a, b), LetoTmSpUtil.todayTaskForDate(List.of(a, b)));
    }
}
