/*
 * Each method logs under TAG, then hands the same arguments to the matching ADDownLoad report.
 */
package com.pelnefen.game.ad.tm;

import com.mgc.leto.game.base.trace.LetoTrace;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

/**
 * Reports a download ad's download, install and activation to the ad SDK.
 */
public class DownloadReportProxy {

    private static final String TAG = "TMSDK_Report";

    public static void reportDownloadFinish(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String path) {
        LetoTrace.d(TAG, "download finish: " + path);
        ADDownLoad.reportDownloaded(adMetaInfo, adDisplayModel, path);
    }

    /**
     * Reading adDisplayModel.packageName for the log requires a non-null model.
     */
    public static void reportInstalled(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        LetoTrace.d(TAG, "installed: " + adDisplayModel.packageName);
        ADDownLoad.reportInstalled(adMetaInfo, adDisplayModel);
    }

    public static void reportActive(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        LetoTrace.d(TAG, "active: " + adDisplayModel.packageName);
        ADDownLoad.reportActive(adMetaInfo, adDisplayModel);
    }
}
