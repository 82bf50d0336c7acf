package rentebex.modules;

import rentebex.listeners.CommonCallListener;

/**
 * A module named in the manifest's meta-data KENGSDK_PLUGINS. KengSDK creates it once and calls
 * onInit.
 */
public abstract class Plugin {

    public abstract void onInit(CommonCallListener listener);
}
