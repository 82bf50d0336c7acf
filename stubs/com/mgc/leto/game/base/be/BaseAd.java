// Stand-in for the ad framework's base ad, not the vendor's code: holds the ad's context, container, config and listener.
package com.mgc.leto.game.base.be;

import android.content.Context;
import android.view.ViewGroup;

import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.sdk.LetoAdInfo;

public abstract class BaseAd {

    protected Context mContext;
    protected ViewGroup mContainer;
    protected AdConfig mAdConfig;
    protected LetoAdInfo mAdInfo;
    protected int mAdStyle;
    protected IAdListener mAdListener;
    protected boolean loaded;
    protected boolean loading;
    protected boolean mFailed;

    public BaseAd(Context context, ViewGroup container, AdConfig adConfig, int adStyle, IAdListener adListener) {
        mContext = context;
        mContainer = container;
        mAdConfig = adConfig;
        mAdStyle = adStyle;
        mAdListener = adListener;
        mAdInfo = new LetoAdInfo();
        if (adConfig != null) {
            mAdInfo.setAdAppId(adConfig.app_id);
            mAdInfo.setAdPlatform(adConfig.platform);
            mAdInfo.setAdPlatformId(adConfig.id);
        }
        onInit();
    }

    protected abstract void onInit();

    public abstract void show();

    public abstract void hide();

    public abstract void load();

    public abstract void destroy();

    protected abstract void handlerTimeOut();
}
