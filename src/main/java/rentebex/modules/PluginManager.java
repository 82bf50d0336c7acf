package rentebex.modules;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins KengSDK loaded, in the order the meta-data names them.
 */
public class PluginManager {

    private final List<Plugin> plugins = new ArrayList<>();

    public void add(Plugin plugin) {
        plugins.add(plugin);
    }

    public <T> List<T> getPlugins(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Plugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                list.add(type.cast(plugin));
            }
        }
        return list;
    }

    /**
     * The first loaded plugin of that class, or null.
     */
    public <T> T getPlugin(Class<T> type) {
        List<T> list = getPlugins(type);
        return list.isEmpty() ? null : list.get(0);
    }

    public StartInit getStartPlugin() {
        return getPlugin(StartInit.class);
    }
}
