package com.pelnefen.game.ad.tm;

import android.content.Context;

import com.mgc.leto.game.base.be.bean.AdConfig;
import com.tmsdk.module.coin.TMSDKContext;

/**
 * Starts the TM ad SDK and holds its config. Ads load only once mBresult is true.
 */
public class TmADManager {

    public static TmADManager mTmADManager;
    private static AdConfig sAdConfig = new AdConfig();
    public boolean mBresult;

    public TmADManager(Context context, String appId) {
        AdConfig adConfig = new AdConfig();
        adConfig.platform = "TM";
        adConfig.setApp_id(appId);
        sAdConfig = adConfig;
        mBresult = TMSDKContext.init(context);
        mTmADManager = this;
    }

    public static AdConfig getAdConfig() {
        return sAdConfig;
    }
}
