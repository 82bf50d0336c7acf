package lib.core.mgcad;

import android.app.Activity;

import com.pelnefen.game.ad.tm.LetoDownloadBrowser;
import com.pelnefen.game.ad.tm.TmADManager;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.ActivitysInit;
import rentebex.utils.Utils;

/**
 * Starts the TM ad SDK once consent is given, with the download browser as its H5 browser.
 */
public class SDKInit extends ActivitysInit {

    public static LetoDownloadBrowser downloadBrowser;

    @Override
    public void onActivitysInit(Activity activity) {
        super.onActivitysInit(activity);
        new TmADManager(activity, Utils.getMetaDataKey("TM_APP_ID"));
        downloadBrowser = new ExtendsAd();
        ADDownLoad.setH5BrowserListener(downloadBrowser);
    }

    @Override
    public void onInit(CommonCallListener listener) {

    }
}
