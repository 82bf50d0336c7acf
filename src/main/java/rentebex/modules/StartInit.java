package rentebex.modules;

import rentebex.listeners.CommonCloseListener;

/**
 * The game's own start page, shown by StartupPageActivity instead of the 3 s splash.
 */
public abstract class StartInit extends Plugin {

    public abstract void onStartShow(CommonCloseListener listener);
}
