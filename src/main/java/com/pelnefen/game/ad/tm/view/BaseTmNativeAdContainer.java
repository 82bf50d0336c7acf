/*
 * A NativeAdContainer view that binds to one TmCpdInfo, listens through TmAdEvents for that ad's
 * download and install events, and turns them into hook methods for subclasses to override. An
 * event reaches a hook only when its AdMetaInfo download URL equals the bound ad's non-empty
 * download URL, ignoring case, so events for other ads are dropped. The constructors build the
 * reporting info from TmADManager's config. The listener is removed on detach or on rebinding, and
 * onActive commits the coin task through the attached TmCpdAd. Set the TmCpdAd, the TmCpdInfo and
 * the interaction view before calling registerViewForInteraction.
 */
package com.pelnefen.game.ad.tm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelnefen.game.ad.tm.ITmDownloadEventListener;
import com.pelnefen.game.ad.tm.TmADManager;
import com.pelnefen.game.ad.tm.TmAdEvents;
import com.pelnefen.game.ad.tm.TmCpdAd;
import com.pelnefen.game.ad.tm.models.TmCpdInfo;
import com.mgc.leto.game.base.api.be.AdDotManager;
import com.mgc.leto.game.base.api.be.bean.AdReportEvent;
import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.be.bean.mgc.MgcAdBean;
import com.mgc.leto.game.base.sdk.LetoAdInfo;
import com.mgc.leto.game.base.trace.LetoTrace;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

public class BaseTmNativeAdContainer extends NativeAdContainer {
    /**
     * Needed by registerViewForInteraction and onActive; both skip their work when it is null.
     */
    public TmCpdAd _tmCpdAd;
    private static final String TAG = BaseTmNativeAdContainer.class.getSimpleName();
    /**
     * The bound ad. Its AdMetaInfo is the key under which _downloadEventListener is registered.
     */
    public TmCpdInfo _tmCpdAdInfo;
    /**
     * Rebuilt by every setAdConfig call and used for the close trace.
     */
    public LetoAdInfo mAdInfo;
    public MgcAdBean mMgcAdBean;
    public ViewGroup _interactionView;
    /**
     * One listener per container. Each callback applies the same match: the incoming ad, the bound
     * info and its AdMetaInfo are all present, the bound URL is non-empty, and the two URLs are
     * equal ignoring case. A bound URL that differs from the event's only in letter case still
     * matches, while an empty bound URL matches nothing.
     */
    ITmDownloadEventListener _downloadEventListener = new ITmDownloadEventListener() {

        @Override
        public void onClickEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer baseNativeAdContainer) {
            // Logged before the match, so clicks on other ads also show up in the trace.
            LetoTrace.d(TAG, "onClickEvent: " + adMetaInfo);
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                onClick();
            }
        }

        @Override
        public void onShowEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer baseNativeAdContainer) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onShowEvent: " + adMetaInfo.getDownLoadUrl());
                onShow();
            }
        }

        @Override
        public void onDownloadProgressUpdateEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, long percent) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                onDownloadProgress(percent);
            }
        }

        @Override
        public void onDownloadStartEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onDownloadStartEvent: " + adMetaInfo.getDownLoadUrl());
                onDownloadStart();
            }
        }

        @Override
        public void onDownloadCompleteEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onDownloadCompleteEvent: " + adMetaInfo.getDownLoadUrl());
                onDownloadComplete();
            }
        }

        @Override
        public void onInstallEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onInstallEvent: " + adMetaInfo.getDownLoadUrl());
                onInstall();
            }
        }

        @Override
        public void onInstallSuccessEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onInstallSuccessEvent: " + adMetaInfo.getDownLoadUrl());
                onInstallSuccess();
            }
        }

        @Override
        public void onActiveEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onActiveEvent: " + adMetaInfo.getDownLoadUrl());
                onActive();
            }
        }

        // A download error reaches subclasses as onFail.
        @Override
        public void onDownloadErrorEvent(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
            if(null != _tmCpdAdInfo && null != adMetaInfo && null != _tmCpdAdInfo.adMetaInfo && !TextUtils.isEmpty(_tmCpdAdInfo.adMetaInfo.getDownLoadUrl()) && _tmCpdAdInfo.adMetaInfo.getDownLoadUrl().equalsIgnoreCase(adMetaInfo.getDownLoadUrl())){
                LetoTrace.d(TAG, "onDownloadErrorEvent: " + adMetaInfo.getDownLoadUrl());
                onFail();
            }
        }
    };
    public View.OnClickListener _closeListener;


    /**
     * Every constructor loads the reporting info from TmADManager's config, so mAdInfo exists
     * before any event or close.
     */
    public BaseTmNativeAdContainer(Context context) {
        super(context);
        setAdConfig(TmADManager.getAdConfig());
    }

    public BaseTmNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdConfig(TmADManager.getAdConfig());
    }

    public BaseTmNativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdConfig(TmADManager.getAdConfig());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops events for the bound ad. Reattaching does not re-add the listener; only another
     * setTmCpdAdInfo call does.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != _tmCpdAdInfo && null != _tmCpdAdInfo.adMetaInfo) {
            TmAdEvents.removeTmDownloadEventListener(_tmCpdAdInfo.adMetaInfo, _downloadEventListener);
        }
    }
    /**
     * adConfig must not be null, because its fields are read directly. Its app_id fills the app,
     * position, place and source ids alike. mMgcAdBean is reused if it already exists, but mAdInfo
     * is replaced on each call.
     */
    public void setAdConfig(AdConfig adConfig) {
        if (mMgcAdBean == null) {
            mMgcAdBean = new MgcAdBean();
        }
        mMgcAdBean.finalAdFrom = 2;
        mMgcAdBean.appId = adConfig.app_id;
        mMgcAdBean.posId = adConfig.app_id;
        mMgcAdBean.platform = adConfig.platform;
        mMgcAdBean.buildMgcReportUrl(getContext(), "", adConfig.id, 17);
        mAdInfo = new LetoAdInfo();

        mAdInfo.setAdAppId(adConfig.app_id);
        mAdInfo.setAdPlatform(adConfig.platform);
        mAdInfo.setAdPlatformId(adConfig.id);
        mAdInfo.setAdPlaceId(adConfig.app_id);
        mAdInfo.setAdsourceId(adConfig.app_id);
        mAdInfo.setEcpm(adConfig.getEcpmPrice());
        mAdInfo.setAdSourceName(adConfig.platform);
        mAdInfo.setAdSourceIndex(adConfig.getStrategyIndex());
        mAdInfo.setDefault(adConfig.isDefault());
        mAdInfo.setRequestTag(adConfig.getRequestTag());
        mAdInfo.setSelfRender(adConfig.isSelfRender());
    }

    /**
     * The listener is added only when TmAdEvents reports none for this AdMetaInfo, so if another
     * container already holds the ad, this one gets no events. Passing null, or an info without an
     * AdMetaInfo, just unbinds.
     */
    public void setTmCpdAdInfo(TmCpdInfo adInfo) {
        // Rebinding releases the earlier ad's listener, so another container can take that ad.
        if (null != _tmCpdAdInfo && null != _tmCpdAdInfo.adMetaInfo) {
            TmAdEvents.removeTmDownloadEventListener(_tmCpdAdInfo.adMetaInfo, _downloadEventListener);
        }
        this._tmCpdAdInfo = adInfo;
        if (null != _tmCpdAdInfo && null != _tmCpdAdInfo.adMetaInfo) {
            if (!TmAdEvents.hasTmDownloadEventListener(_tmCpdAdInfo.adMetaInfo)) {
                TmAdEvents.addTmDownloadEventListener(_tmCpdAdInfo.adMetaInfo, _downloadEventListener);
            }
        }
    }

    public void setTmCpdAd(TmCpdAd tmCpdAd) {
        this._tmCpdAd = tmCpdAd;
    }

    public void setDismissListener(OnClickListener listener){
        _closeListener = listener;
    }

    public void setInteractionView(ViewGroup interactionView) {
        this._interactionView = interactionView;
    }
    /**
     * Needs both _tmCpdAd and _tmCpdAdInfo; if either is missing it logs a warning and returns.
     * _interactionView is passed as is and stays null unless setInteractionView was called.
     */
    public void registerViewForInteraction() {
        if(null != _tmCpdAd) {
            if(null == _tmCpdAdInfo){
                LetoTrace.w("AdMetaInfo is null");
                return;
            }
           _tmCpdAd.registerViewForInteraction(_tmCpdAdInfo,this,_interactionView);
        }else{
            LetoTrace.w("cpd ad download is null");
        }
    }


    /**
     * Empty hooks for subclasses. Each is called only for events that pass the URL match.
     */
    public void onFail(){

    }
    public void onClose() {
        AdDotManager.reportAdTrace(getContext(), mAdInfo, AdReportEvent.LETO_AD_CLOSE.getValue(), 17, "");

    }

    public void onShow(){

    }
    public void onClick(){

    }
    public void onDownloadStart(){

    }

    public void onDownloadComplete(){

    }
    public void onInstall(){

    }
    public void onInstallSuccess(){

    }
    /**
     * Activation commits the bound ad's coin task, so an override must call super to keep that
     * commit.
     */
    public void onActive(){
        if(null != _tmCpdAd && null != _tmCpdAdInfo){
            _tmCpdAd.commitTask(_tmCpdAdInfo);
        }
    }
    public void onDownloadProgress(long percent){

    }
}
