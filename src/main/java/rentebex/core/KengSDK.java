/*
 * Lazy singleton that, on the first getPlugin call, instantiates each class named in
 * KENGSDK_PLUGINS, stores it in a PluginManager, and runs its onInit with a listener that only
 * logs the outcome.
 */
package rentebex.core;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.Plugin;
import rentebex.modules.PluginManager;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Loads, on first use, the plugins named (comma separated class names) in meta-data
 * KENGSDK_PLUGINS, and calls their onInit.
 */
public class KengSDK {

    private static KengSDK instance;

    private PluginManager plugin;

    public static synchronized KengSDK getInstance() {
        if (instance == null) {
            instance = new KengSDK();
        }
        return instance;
    }

    public synchronized PluginManager getPlugin() {
        if (plugin == null) {
            plugin = new PluginManager();
            // A missing key gives "", whose single empty piece is skipped. "a.B, c.D" loads a.B,
            // then c.D.
            for (String name : Utils.getMetaDataKey("KENGSDK_PLUGINS", "").split(",")) {
                if (!name.trim().isEmpty()) {
                    loadPlugin(name.trim());
                }
            }
        }
        return plugin;
    }

    private void loadPlugin(final String name) {
        try {
            // Needs a no-arg constructor reachable by reflection.
            Plugin p = (Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
            // Added before onInit, so a plugin stays listed even if onInit fails. A reentrant
            // getPlugin call made from onInit sees only the plugins loaded so far.
            plugin.add(p);
            p.onInit(new CommonCallListener() {
                @Override
                public void onSuccess() {
                    ZLog.log("插件初始化成功：" + name);
                }

                @Override
                public void onError(int code, String msg) {
                    ZLog.warring("插件初始化失败：" + name + "，" + code + "，" + msg);
                }
            });
            ZLog.log("插件已加载：" + name);
        } catch (Throwable e) {
            // Any failure, whether a missing class, a bad cast or onInit throwing, is logged and
            // loading continues.
            ZLog.warring("插件加载失败：" + name + "，" + e);
        }
    }
}
