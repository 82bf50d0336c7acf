/*
 * Tests SDKPlugin, loaded by KengSDK alongside the mgcad SDKInit, under Robolectric: the juliang
 * SDK initialises only when JULIANG_KEY metadata is present, register reports only after init and
 * counts registrations in the "KengSDK" preferences, and activity pause and resume reach it as log
 * lines. Results are read from captured log messages and that preference count.
 */
package lib.juliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import rentebex.activitys.AuthenticationActivity;
import rentebex.core.KengSDK;
import rentebex.modules.PluginManager;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDKPluginTest {

    @Before
    public void setUp() throws Exception {
        // The KengSDK singleton is reset so plugin state from an earlier test does not carry over.
        TestSupport.resetKengSDK();
    }

    private static ActivityController<AuthenticationActivity> start() {
        return Robolectric.buildActivity(AuthenticationActivity.class).setup();
    }

    private static SDKPlugin plugin() {
        return KengSDK.getInstance().getPlugin().getPlugin(SDKPlugin.class);
    }

    /**
     * Scans every message Robolectric captured, matching by substring.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored registration count, 0 when never written.
     */
    private static int registered() {
        return app().getSharedPreferences("KengSDK", 0).getInt("juliang_register", 0);
    }

    @Test
    public void manifestPluginsInitAndRegister() {
        TestSupport.putMetaData("JULIANG_KEY", "123456");
        start();
        PluginManager plugins = KengSDK.getInstance().getPlugin();
        assertNotNull(plugins.getPlugin(SDKInit.class));
        assertNotNull(plugins.getPlugin(lib.core.mgcad.SDKInit.class));
        // Neither plugin is the start plugin.
        assertEquals(null, plugins.getStartPlugin());

        plugin().initJuliang();
        assertTrue(logged("巨量SDK:init appId=123456"));
        plugin().register();
        // A successful register raises the stored count to 1.
        assertTrue(logged("巨量SDK:register method=wechat success=true"));
        assertEquals(1, registered());
    }

    @Test
    public void withoutKeyNothingStartsOrReports() {
        start();
        plugin().initJuliang();
        plugin().register();
        // Without a key, init leaves inited false and register neither logs nor counts.
        assertFalse(plugin().inited);
        assertFalse(logged("巨量SDK:register"));
        assertEquals(0, registered());
    }

    @Test
    public void registerBeforeInitReportsNothing() {
        TestSupport.putMetaData("JULIANG_KEY", "123456");
        start();
        plugin().register();
        // Register before init only logs the 巨量SDK未初始化 message.
        assertTrue(logged("巨量SDK未初始化"));
        assertFalse(logged("巨量SDK:register"));
        assertEquals(0, registered());
    }

    @Test
    public void activityResumeAndPauseReachAppLog() {
        TestSupport.putMetaData("JULIANG_KEY", "123456");
        ActivityController<AuthenticationActivity> controller = start();
        plugin().initJuliang();
        // Pausing then resuming the controller sends both lifecycle events to the SDK's log.
        controller.pause().resume();
        assertTrue(logged("巨量SDK:onPause AuthenticationActivity"));
        assertTrue(logged("巨量SDK:onResume AuthenticationActivity"));
    }
}
