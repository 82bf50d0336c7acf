/*
 * Loads download-task ads from the coin-task SDK and relays them to a caller's AdInfoListener.
 * Every loadDownloadAd overload ends in the six-argument one. That overload posts to the main
 * thread, which starts a worker thread. The worker asks AdConfigManager for the request data of a
 * task type, reports a request trace, and wraps the caller's listener so that results are filtered
 * to today's tasks and traced. ADDownLoad.load runs only when the request data names the
 * COIN_DOWNLOAD_APP_AD business. The same ADDownLoad then binds shown ads to their container
 * views.
 */
package com.pelnefen.game.ad.tm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pelnefen.game.ad.tm.util.LetoTmSpUtil;
import com.mgc.leto.game.base.api.be.AdDotManager;
import com.mgc.leto.game.base.api.be.bean.AdReportEvent;
import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.sdk.LetoAdInfo;
import com.mgc.leto.game.base.trace.LetoTrace;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ADDownLoad and the ad config read from TmADManager at construction. That config feeds
 * every trace this class reports.
 */
@Deprecated
public class TmDownloadAD {
    /**
     * Built with the requested ad count, and rebuilt from _adNumber by getDownloadAd if it is
     * null.
     */
    public ADDownLoad _adDownLoad;
    AdConfig _adConfig;
    /**
     * Kept so that a null _adDownLoad can be recreated with the same count.
     */
    private int _adNumber = 1;

    public TmDownloadAD(int adcount) {
        _adNumber = adcount;
        _adDownLoad = new ADDownLoad(adcount);
        _adConfig = TmADManager.getAdConfig();
    }

    /**
     * Uses TM_POS_ID and goes through the five-argument overload, so the task type ends up as 103.
     */
    public void loadDownloadAd(final Context context, AdInfoListener listener) {
        loadDownloadAd(context, TmAdConst.TM_POS_ID, 968, 300, listener);

    }

    /**
     * Like the two-argument form, but uses the caller's task type instead of 103.
     */
    public void loadDownloadAdByTaskType(final Context context, int taskType, AdInfoListener listener) {
        loadDownloadAd(context, TmAdConst.TM_POS_ID, 968, 300, taskType, listener);

    }


    /**
     * Chains through the five-argument overload, so task type 103 is used.
     */
    public void loadDownloadAd(final Context context, int posId, AdInfoListener listener) {

        loadDownloadAd(context, posId, 968, 300, listener);

    }

    public void loadDownloadAd(final Context context, int posId, int taskType, AdInfoListener listener) {

        loadDownloadAd(context, posId, 968, 300, taskType, listener);

    }


    /**
     * Always passes the size 968 by 300 and task type 103 to the full overload.
     */
    public void loadDownloadAd(final Context context, final int posId, final int width, final int height, AdInfoListener listener) {
        loadDownloadAd(context, posId, 968, 300, 103, listener);
    }

    /**
     * Returns at once, and results arrive only through listener. The main-looper post only
     * schedules the thread start. The config request and the load then run on a new thread, and
     * the position that gets loaded comes from the AdRequestData.
     */
    public void loadDownloadAd(final Context context, final int posId, final int width, final int height, final int taskType, AdInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();

                        com.tmsdk.module.coin.AdConfig adConfig = new com.tmsdk.module.coin.AdConfig(taskType, bundle);
                        // Turns the task type into request data. Its business and positionId
                        // decide below whether and where to load.
                        AdRequestData adRequestData = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(adConfig, 5000L));
                        // Built once per request and shared by the request, loaded and fail traces
                        // below.
                        final LetoAdInfo mAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
                        AdDotManager.reportAdTrace(context, mAdInfo, AdReportEvent.LETO_AD_REQUEST.getValue(), 17, "");

                        AdInfoListener adInfoListener = new AdInfoListener() {
                            @Override
                            public void onAdLoaded(List<AdMetaInfo> adMetaInfoList) {
                                // For a non-empty result, the filtered list is forwarded even if
                                // filtering leaves it empty, and the loaded trace is reported.
                                if(adMetaInfoList != null && adMetaInfoList.size() != 0){
                                    LetoTrace.d("AdMetaInfo",new Gson().toJson(adMetaInfoList));
                                    List<AdMetaInfo> todayInfos = LetoTmSpUtil.todayTaskForDate(adMetaInfoList);
                                    if (listener != null) {
                                        listener.onAdLoaded(todayInfos);
                                    }
                                    AdDotManager.reportAdTrace(context, mAdInfo, AdReportEvent.LETO_AD_LOADED.getValue(), 17, "");
                                }else{
                                    // A null or empty result still goes through todayTaskForDate.
                                    // If that yields entries, they are delivered as a load;
                                    // otherwise a fail trace is reported and the caller gets
                                    // ADError -1.
                                    List<AdMetaInfo> todayInfos = LetoTmSpUtil.todayTaskForDate(adMetaInfoList);
                                    if(todayInfos == null || todayInfos.size() == 0){
                                        AdDotManager.reportAdFailTrace(context, mAdInfo, AdReportEvent.LETO_AD_LOADED.getValue(), 17, "");
                                        if (null != listener)
                                            listener.onAdError(new ADError(-1, "no tm ad"));
                                    }else {
                                        if(listener != null){
                                            listener.onAdLoaded(todayInfos);
                                        }
                                        AdDotManager.reportAdTrace(context, mAdInfo, AdReportEvent.LETO_AD_LOADED.getValue(), 17, "");
                                    }
                                }
                            }

                            @Override
                            public void onAdError(ADError adError) {
                                // SDK errors are traced as a failed load, then passed on
                                // unchanged.
                                AdDotManager.reportAdFailTrace(context, mAdInfo, AdReportEvent.LETO_AD_LOADED.getValue(), 17, "");
                                if (null != listener) listener.onAdError(adError);
                            }

                            // The remaining callbacks pass straight through without tracing.
                            @Override
                            public void onGDTEventStatusChanged(int eventType) {
                                if (null != listener) listener.onGDTEventStatusChanged(eventType);
                            }

                            @Override
                            public void onAdClick(NativeUnifiedADData nativeUnifiedADData, AdMetaInfo adMetaInfo) {
                                if (null != listener) listener.onAdClick(nativeUnifiedADData, adMetaInfo);
                            }

                            @Override
                            public void onAdShow(AdMetaInfo adMetaInfo) {
                                if (null != listener) listener.onAdShow(adMetaInfo);
                            }
                        };
                        getAdFromBusiness(context, "" + adRequestData.business, adRequestData, adInfoListener);
                    }
                };
                thread.start();
            }
        });
    }

    /**
     * Only the COIN_DOWNLOAD_APP_AD business loads. For any other value the request ends here and
     * no listener callback fires.
     */
    private void getAdFromBusiness(final Context context, String business, final AdRequestData adRequestData, final AdInfoListener listener) {
        if (business.equals("COIN_DOWNLOAD_APP_AD")) {
            getDownloadAd(context, adRequestData.positionId, adRequestData.positionFormatTypes, listener);
        }
    }

    /**
     * Requests a single position at 968 by 300 for posId, passing the application context rather
     * than the one given.
     */
    private void getDownloadAd(Context context, int posId, List<Integer> renderTypes, AdInfoListener listener) {
        List<AdID> positionIdList = new ArrayList<>();
        positionIdList.add(new AdID(posId, null, 968, 300));
        if (null == _adDownLoad) {
            _adDownLoad = new ADDownLoad(_adNumber);
        }
        _adDownLoad.load(context.getApplicationContext(), listener, positionIdList);
    }
    /**
     * Works only when adContainer is a NativeAdContainer; any other View is logged and skipped.
     * Both overloads do nothing if _adDownLoad is null.
     */
    public void registerViewForInteraction(AdMetaInfo adMetaInfo, View adContainer, ViewGroup clickableViews) {
       if(null != _adDownLoad) {
           if(adContainer instanceof NativeAdContainer){
               _adDownLoad.registerViewForInteraction(adMetaInfo, (NativeAdContainer)adContainer, clickableViews);
           }else{
               Log.e("TmDownloadAD","ad container need NativeAdContainer");
           }
       }

    }
    public void registerViewForInteraction(AdMetaInfo adMetaInfo, NativeAdContainer adContainer, ViewGroup clickableViews) {
        if(null != _adDownLoad) {
            _adDownLoad.registerViewForInteraction(adMetaInfo, adContainer, clickableViews);
        }

    }
}
