/*
 * Copies the fields of an AdConfig onto a new LetoAdInfo, which LetoDownloadBrowser passes with
 * every ad-trace report.
 */
package com.pelnefen.game.ad.tm;

import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.sdk.LetoAdInfo;

public class TmAdDotManager {


    public static LetoAdInfo getLetoAdInfo(AdConfig adConfig) {
        LetoAdInfo letoAdInfo = new LetoAdInfo();
        // A null config yields an empty LetoAdInfo rather than null, so callers always get an
        // object back.
        if (adConfig == null)
            return letoAdInfo;
        letoAdInfo.setAdAppId(adConfig.app_id);
        letoAdInfo.setAdPlatform(adConfig.platform);
        letoAdInfo.setAdPlatformId(adConfig.id);
        // app_id fills the app, place and source id fields, and platform fills both the platform
        // and the source name.
        letoAdInfo.setAdPlaceId(adConfig.app_id);
        letoAdInfo.setAdsourceId(adConfig.app_id);
        letoAdInfo.setEcpm(adConfig.getEcpmPrice());
        letoAdInfo.setAdSourceName(adConfig.platform);
        letoAdInfo.setAdSourceIndex(adConfig.getStrategyIndex());
        letoAdInfo.setDefault(adConfig.isDefault());
        letoAdInfo.setRequestTag(adConfig.getRequestTag());
        letoAdInfo.setSelfRender(adConfig.isSelfRender());
        return letoAdInfo;
    }
}
