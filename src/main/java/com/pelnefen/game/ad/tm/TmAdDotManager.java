package com.pelnefen.game.ad.tm;

import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.sdk.LetoAdInfo;

public class TmAdDotManager {


    public static LetoAdInfo getLetoAdInfo(AdConfig adPosGroup) {
        LetoAdInfo letoAdInfo = new LetoAdInfo();
        if (adPosGroup == null)
            return letoAdInfo;
        letoAdInfo.setAdAppId(adPosGroup.app_id);
        letoAdInfo.setAdPlatform(adPosGroup.platform);
        letoAdInfo.setAdPlatformId(adPosGroup.id);
        letoAdInfo.setAdPlaceId(adPosGroup.app_id);
        letoAdInfo.setAdsourceId(adPosGroup.app_id);
        letoAdInfo.setEcpm(adPosGroup.getEcpmPrice());
        letoAdInfo.setAdSourceName(adPosGroup.platform);
        letoAdInfo.setAdSourceIndex(adPosGroup.getStrategyIndex());
        letoAdInfo.setDefault(adPosGroup.isDefault());
        letoAdInfo.setRequestTag(adPosGroup.getRequestTag());
        letoAdInfo.setSelfRender(adPosGroup.isSelfRender());
        return letoAdInfo;
    }
}
