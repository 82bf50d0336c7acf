package lib.core.mgcad;

import com.pelnefen.game.ad.tm.LetoDownloadBrowser;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download browser that also keeps, by download URL, the AdDisplayModel the ad SDK hands
 * over, so TMAd.installCPDApk can install that ad's APK later; a page ad has no URL to keep.
 */
public class ExtendsAd extends LetoDownloadBrowser {

    public static Map<String, AdDisplayModel> urlAdDisplayModel = new ConcurrentHashMap<>();

    @Override
    public void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        if (adMetaInfo.getDownLoadUrl() != null) {
            urlAdDisplayModel.put(adMetaInfo.getDownLoadUrl(), adDisplayModel);
        }
        super.openAppDetailPage(adMetaInfo, adDisplayModel);
    }
}
