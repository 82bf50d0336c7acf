/*
 * Declares the callbacks for a Tencent ad's lifecycle: show and click, APK download start,
 * progress, completion and error, install, install success and app activation. The download and
 * install callbacks receive the ad's meta info and display model, while show and click receive the
 * native ad container view instead.
 */
package com.pelnefen.game.ad.tm;

import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

public interface ITmDownloadEventListener {


    void onDownloadStartEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

    void onInstallEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);
    
    void onInstallSuccessEvent(AdMetaInfo adMetaInfo,AdDisplayModel adDisplayModel);

    void onActiveEvent(AdMetaInfo adMetaInfo,AdDisplayModel adDisplayModel);

    void onDownloadProgressUpdateEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, long progress);

    void onClickEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container);

    void onShowEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container);

    void onDownloadCompleteEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

    void onDownloadErrorEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);
}
