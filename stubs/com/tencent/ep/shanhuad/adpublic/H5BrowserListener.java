// Stand-in for the ad SDK's browser hook, not the vendor's code: the app implements it to open ad pages.
package com.tencent.ep.shanhuad.adpublic;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

public interface H5BrowserListener {
    void openH5(String url);

    void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);
}
