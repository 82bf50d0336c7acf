/*
 * Robolectric tests drive the startup page through its consent dialog, its runtime permission
 * request and its timed hand-off to the next activity. Each test clears the KengSDK singleton and
 * SDKInit.downloadBrowser, then builds a fresh activity with launch(), clicks dialog buttons,
 * grants permissions, advances the main looper clock and reads the started intents through
 * nextPage. Meta-data written with TestSupport picks other paths: un-authentication mode, which
 * opens the KENG_ACTIVITY class, and a start plugin (GameStart) whose close listener holds back
 * the hand-off.
 */
package rentebex.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import lib.core.mgcad.SDKInit;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.CommonCloseListener;
import rentebex.modules.StartInit;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartupPageActivityTest {

    /**
     * The permissions the page must request, in this order, because assertArrayEquals also
     * compares order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};

    @Before
    public void setUp() throws Exception {
        // The SDK loads plugins only once per instance, so a singleton left from an earlier test
        // would keep that test's plugins.
        TestSupport.resetKengSDK();
        // Cleared so that the assertNotNull in the first test proves that this launch started the
        // ad module.
        SDKInit.downloadBrowser = null;
    }

    private StartupPageActivity launch() {
        // setup() runs the activity through create, start and resume, so the consent dialog is
        // already showing when this returns.
        return Robolectric.buildActivity(StartupPageActivity.class).setup().get();
    }

    /**
     * The next page started, passing over the permission request's intent.
     */
    private static String nextPage(StartupPageActivity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents with no component, such as the permission request, are skipped;
            // getNextStartedActivity removes each intent it returns, so a later call sees only
            // later starts.
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        // Null once the queue is empty, meaning no page has been opened yet.
        return null;
    }

    @Test
    public void firstLaunchAgreeGrantsAndOpensNextPage() {
        StartupPageActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏用户隐私协议", shadowOf(dialog).getTitle().toString());
        assertEquals("不同意", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // After Agree, the page asks for the three permissions; the request code is needed to
        // answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // new int[3] holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[3]);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No page after 2 s. This call also drains the permission intent.
        assertNull(nextPage(activity));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The page appears after one more second, so the delay is over 2 s and at most 3 s.
        assertEquals(AuthenticationActivity.class.getName(), nextPage(activity));
        assertTrue(activity.isFinishing());
        assertNotNull("the ad module was started", SDKInit.downloadBrowser);
        assertEquals("unclick", app().getSharedPreferences("KengSDK", 0).getString("k_click_Notice", null));
    }

    @Test
    public void declineClosesTheApp() {
        StartupPageActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void consentIsRememberedOnTheNextLaunch() {
        launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The permissions are granted directly, without answering the request, so the next launch
        // does not need to ask again.
        shadowOf(app()).grantPermissions(PERMISSIONS);

        StartupPageActivity again = launch();
        // The same dialog object is still the latest one, which proves the second launch showed no
        // new consent dialog.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(AuthenticationActivity.class.getName(), nextPage(again));
    }

    @Test
    public void unAuthenticationUseOpensKengActivity() {
        // The value "use" sends the hand-off to the KENG_ACTIVITY class instead of
        // AuthenticationActivity.
        TestSupport.putMetaData("KENGSDK_UN_AUTHENTICATION", "use");
        TestSupport.putMetaData("KENG_ACTIVITY", GameActivity.class.getName());
        shadowOf(app()).grantPermissions(PERMISSIONS);
        StartupPageActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Because the permissions were already granted, Agree leads to no request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(GameActivity.class.getName(), nextPage(activity));
    }

    @Test
    public void startPluginShowsAndItsCloseOpensNextPage() {
        TestSupport.putMetaData("KENGSDK_PLUGINS", GameStart.class.getName());
        shadowOf(app()).grantPermissions(PERMISSIONS);
        StartupPageActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The plugin received its close listener, and the page waits for it instead of moving on.
        assertNotNull(GameStart.closeListener);
        assertNull(nextPage(activity));

        // Closing the plugin opens the next page at once, without advancing the looper.
        GameStart.closeListener.onClose();
        assertEquals(AuthenticationActivity.class.getName(), nextPage(activity));
    }

    /**
     * An empty subclass, used only so that KENG_ACTIVITY can name a real activity class.
     */
    public static class GameActivity extends KengBaseActivity {
    }

    public static class GameStart extends StartInit {
        /**
         * Static so that the test can reach the listener of the instance the SDK creates; the
         * value survives across tests.
         */
        static CommonCloseListener closeListener;

        @Override
        public void onInit(CommonCallListener listener) {
            // Dropping the old value on init keeps a listener left from an earlier test from
            // satisfying this test's assertNotNull.
            closeListener = null;
        }

        @Override
        public void onStartShow(CommonCloseListener listener) {
            closeListener = listener;
        }
    }
}
