/*
 * Drives TmBannerAD the way the game's ad framework does, through an IAdListener that logs each
 * callback as a short string, and checks what lands in a FrameLayout set as the activity's
 * content. Loading needs an open task and an ad from TmAds; show then adds a DefaultBannerView, a
 * report of the app's install commits the task, and the close button, hide and destroy each take
 * the view away.
 */
package com.pelnefen.game.ad.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mgc.leto.game.base.be.IAdListener;
import com.mgc.leto.game.base.sdk.LetoAdInfo;
import com.pelnefen.game.ad.tm.view.DefaultBannerView;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.CoinTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestSupport;
import support.TmAds;

@RunWith(RobolectricTestRunner.class)
public class TmBannerADTest {

    /**
     * Callbacks may arrive on another thread while waitFor polls, hence the copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        Activity activity = TmAds.start();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * A banner as the game SDK's ad framework drives it, loaded.
     */
    private TmBannerAD loadBanner() throws Exception {
        TmBannerAD banner = new TmBannerAD(container.getContext(), container, TmADManager.getAdConfig(), 0, new IAdListener() {
            @Override
            public void onAdLoaded(LetoAdInfo info, int count) {
                calls.add("loaded " + count);
            }

            @Override
            public void onFailed(LetoAdInfo info, String msg) {
                calls.add("failed");
            }

            @Override
            public void onClick(LetoAdInfo info) {
                calls.add("click");
            }

            @Override
            public void onPresent(LetoAdInfo info) {
                calls.add("present");
            }

            @Override
            public void onDismissed(LetoAdInfo info) {
                calls.add("dismissed");
            }
        });
        banner.load();
        // Waits for the first callback of any kind, so loadWithoutTasksFails can see "failed" as
        // well as a load.
        TestSupport.waitFor(() -> !calls.isEmpty());
        return banner;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text starts with the
     * prefix, or null; matching a prefix lets callers ignore any trailing text.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadShowCommitAndClose() throws Exception {
        List<CoinTask> tasks = TmAds.putTasks(1);
        AdMetaInfo ad = TmAds.putAd("com.example.banner", "http://127.0.0.1:9/banner.apk");
        TmBannerAD banner = loadBanner();
        // The count passed to onAdLoaded is 1, matching the single ad put above.
        assertEquals("loaded 1", calls.get(0));

        banner.show();
        shadowOf(Looper.getMainLooper()).idle();
        View view = container.getChildAt(0);
        assertTrue(view instanceof DefaultBannerView);
        assertTrue(findText(view, "title com.example.banner") != null);
        assertTrue(calls.contains("present"));
        // A second show while visible must not add a second view.
        banner.show();
        assertEquals(1, container.getChildCount());
        assertFalse(calls.contains("failed"));

        // Reporting the app as installed commits the task, seen when task_status reaches 2.
        DownloadReportProxy.reportInstalled(ad, new AdDisplayModel());
        TestSupport.waitFor(() -> tasks.get(0).task_status == 2);

        // Clicking the 关闭 label removes the view and reports dismissal.
        findText(view, "关闭").performClick();
        assertEquals(0, container.getChildCount());
        assertTrue(calls.contains("dismissed"));
    }

    @Test
    public void hideAndDestroyRemoveTheBanner() throws Exception {
        TmAds.putTasks(1);
        TmAds.putAd("com.example.banner", "http://127.0.0.1:9/banner.apk");
        TmBannerAD banner = loadBanner();
        banner.show();
        banner.hide();
        // The removal from hide is checked only after the main looper runs; destroy below takes
        // effect without idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());

        banner.show();
        banner.destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void loadWithoutTasksFails() throws Exception {
        TmAds.putAd("com.example.banner", "http://127.0.0.1:9/banner.apk");
        TmBannerAD banner = loadBanner();
        assertEquals("failed", calls.get(0));
        // With nothing loaded, show adds no view.
        banner.show();
        assertEquals(0, container.getChildCount());
    }
}
