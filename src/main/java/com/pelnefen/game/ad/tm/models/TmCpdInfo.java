/*
 * Holds one CPD download ad for display and tracking: its AdMetaInfo, texts, package, download
 * URL, progress and linked CoinTask, plus a status that starts at wait (-1) and uses 1 to 4 for
 * later stages.
 */
package com.pelnefen.game.ad.tm.models;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.CoinTask;

public class TmCpdInfo {
    public static final int wait = -1;
    public static final int downloading = 1;
    public static final int downloaded = 2;
    public static final int installStart = 3;
    public static final int installed = 4;

    public int status = wait;
    public AdMetaInfo adMetaInfo;
    public String title;
    public String desc;
    public String icon;
    public String packageName;
    public String downloadUrl;
    public int downloadProgress;
    public boolean isShow;
    public String uniqueKey;
    public CoinTask coinTask;


    /**
     * Leaves out status, progress and the task.
     */
    @Override
    public String toString() {
        return "title=" + title + "--desc=" + desc + "--packageName=" + packageName + "---icon=" + icon
                + "--downloadUrl=" + downloadUrl;
    }
}
