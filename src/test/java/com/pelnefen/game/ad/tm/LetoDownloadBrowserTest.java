/*
 * Exercises the download browser that SDKInit exposes, end to end under Robolectric, against a
 * local HTTP server that serves one fixed byte array. Each test either clicks a shown banner or
 * calls openAppDetailPage directly, then watches the intents the application starts: an install
 * intent for the saved APK, a launch of the package after a package-added broadcast, or a VIEW
 * intent for a page. Download failures are observed through a global download event listener, and
 * commits through the task_status of tasks from TmAds. A fresh server on its own port is created
 * for each test and stopped afterwards.
 */
package com.pelnefen.game.ad.tm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mgc.leto.game.base.config.FileConfig;
import com.mgc.leto.game.base.sdk.LetoAdInfo;
import com.mgc.leto.game.base.be.IAdListener;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.CoinTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.core.mgcad.SDKInit;
import support.TestSupport;
import support.TmAds;

/**
 * A click on a shown banner goes through the ad SDK to the download browser registered by
 * lib.core.mgcad.SDKInit.
 */
@RunWith(RobolectricTestRunner.class)
public class LetoDownloadBrowserTest {

    /**
     * Served unchanged as every response body, so a finished download can be compared byte for
     * byte and its length matches the declared response length.
     */
    private static final byte[] APK = new byte[20000];
    private HttpServer server;
    private String base;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        Activity activity = TmAds.start();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Port 0 lets the system pick a free port, which is read back into base below; a backlog
        // of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path containing "missing" answers 404 and every other path 200, and the body is
            // written in both cases; the 404 is what failedDownloadReportsError relies on.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Loads and shows a banner for one ad and returns its view.
     */
    private View showBanner() throws Exception {
        // A copy-on-write list lets the listener append from whatever thread the SDK calls back on
        // while waitFor reads it from the test thread.
        List<String> loaded = new CopyOnWriteArrayList<>();
        // The proxy answers every listener method by recording its name, so the test can wait for
        // "onAdLoaded" without writing out each callback.
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAdListener.class}, (proxy, method, args) -> loaded.add(method.getName()));
        TmBannerAD banner = new TmBannerAD(app(), container, TmADManager.getAdConfig(), 0, listener);
        banner.load();
        TestSupport.waitFor(() -> loaded.contains("onAdLoaded"));
        banner.show();
        // Running the queued main-looper tasks is what attaches the banner view; without it child
        // 0 may not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        return container.getChildAt(0);
    }

    /**
     * Builds the display model from the ad's own URL and package and calls the browser directly,
     * skipping the banner and its click.
     */
    private static void openDetailPage(AdMetaInfo ad) {
        AdDisplayModel model = new AdDisplayModel();
        model.appDownloadUrl = ad.getDownLoadUrl();
        model.packageName = ad.getPackageName();
        SDKInit.downloadBrowser.openAppDetailPage(ad, model);
    }

    /**
     * The install intent appears only after a background download, so this polls; the one-element
     * array carries the value out of the lambda, and since getNextStartedActivity consumes each
     * intent, every call yields the next one started.
     */
    private static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void clickDownloadsInstallsOpensAndCommitsTask() throws Exception {
        List<CoinTask> tasks = TmAds.putTasks(1);
        AdMetaInfo ad = TmAds.putAd("com.example.game", base + "/game.apk");
        View banner = showBanner();
        banner.performClick();

        Intent install = nextStarted();
        // The final APK path is derived from the download URL, so the same ad always maps to the
        // same file.
        File apk = new File(FileConfig.getApkFilePath(app(), ad.getDownLoadUrl()));
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // The temporary download file must be gone once the final file holds the full body.
        assertFalse(new File(FileConfig.getApkFileTempPath(app(), ad.getDownLoadUrl())).exists());
        // Idling lets the banner's label update run before its text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TmBannerADTest.findText(banner, "安装中"));

        TestSupport.installApp("com.example.game");
        // The broadcast names the app in a package: URI, which the browser matches against the
        // pending download before launching it.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.game", nextStarted().getComponent().getPackageName());
        assertNotNull(TmBannerADTest.findText(banner, "打开"));
        // task_status reaching 2 is how these tests observe that the ad's task was committed.
        TestSupport.waitFor(() -> tasks.get(0).task_status == 2);
    }

    @Test
    public void installedAppOpensWithoutDownload() throws Exception {
        TmAds.putTasks(1);
        TmAds.putAd("com.example.installed", base + "/installed.apk");
        View banner = showBanner();
        // Installing before the click makes the browser launch the app instead of downloading, and
        // the launch intent is read without polling.
        TestSupport.installApp("com.example.installed");
        banner.performClick();
        assertEquals("com.example.installed", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void failedDownloadReportsError() throws Exception {
        AdMetaInfo missing = TmAds.putAd("com.example.missing", base + "/missing.apk");
        AdMetaInfo ad = TmAds.putAd("com.example.broken", base + "/broken.apk");
        List<String> errors = new CopyOnWriteArrayList<>();
        // equals answers by identity so the registry can find this listener again on removal;
        // other calls return null, and only onDownloadErrorEvent is recorded.
        ITmDownloadEventListener listener = (ITmDownloadEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ITmDownloadEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("onDownloadErrorEvent")) {
                        errors.add(((AdMetaInfo) args[0]).uniqueKey);
                    }
                    return null;
                });
        TmAdEvents.addGlobalTmDownloadEventListener(listener);
        openDetailPage(missing);
        // uniqueKey tells which ad failed, so the two failures below are kept apart.
        TestSupport.waitFor(() -> errors.contains(missing.uniqueKey));
        // After a 404 nothing may be left at the final APK path.
        assertFalse(new File(FileConfig.getApkFilePath(app(), missing.getDownLoadUrl())).exists());
        // With the server stopped the second download cannot connect, a different failure from the
        // 404 above.
        server.stop(0);
        openDetailPage(ad);
        TestSupport.waitFor(() -> errors.contains(ad.uniqueKey));
        TmAdEvents.removeGlobalTmDownloadEventListener(listener);
    }

    @Test
    public void eachInstallWaitsForItsOwnPackage() throws Exception {
        openDetailPage(TmAds.putAd("com.example.x", base + "/x.apk"));
        openDetailPage(TmAds.putAd("com.example.y", base + "/y.apk"));
        nextStarted();
        nextStarted();
        // The order checks that a broadcast for an unrelated package opens nothing, and that y and
        // x each open their own app although they install in the reverse order of their downloads.
        for (String pkg : List.of("com.example.other", "com.example.y", "com.example.x")) {
            TestSupport.installApp(pkg);
            app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(pkg.endsWith("other") ? null : pkg, opened == null ? null : opened.getComponent().getPackageName());
        }
    }

    @Test
    public void openH5OpensThePage() {
        // Opening a page needs no download, so the VIEW intent is started at once.
        SDKInit.downloadBrowser.openH5(base + "/page.html");
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/page.html"));
    }

    @Test
    public void pageAdClickOpensItsPage() {
        AdDisplayModel model = new AdDisplayModel();
        model.jumpUrl = "https://example.com/landing";
        // With no package or download URL on the ad, the model's jumpUrl is what gets opened.
        SDKInit.downloadBrowser.openAppDetailPage(new AdMetaInfo("page", "t", "d", null, null), model);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(model.jumpUrl, page.getDataString());
    }
}
