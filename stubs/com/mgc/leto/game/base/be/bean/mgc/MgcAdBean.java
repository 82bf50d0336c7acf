// Stand-in for the ad framework's report bean, not the vendor's code: holds report URLs, which stay empty (no report server).
package com.mgc.leto.game.base.be.bean.mgc;

import android.content.Context;
import android.util.Log;

public class MgcAdBean {

    private static final String TAG = "MgcAdBean";

    public int finalAdFrom;
    public String appId;
    public String posId;
    public String platform;
    public String mgcExposeReportUrl = "";
    public String mgcClickReportUrl = "";

    public void buildMgcReportUrl(Context context, String extra, int adId, int adType) {
        Log.d(TAG, "buildMgcReportUrl appId=" + appId + " posId=" + posId + " platform=" + platform
                + " adId=" + adId + " adType=" + adType + " extra=" + extra + " (no report server, URLs stay empty)");
    }
}
