/*
 * Loads tasks from the coin SDK, pairs each open task with an app ad whose package is not
 * installed, and reports loads, shows, clicks and task submissions. loadAd asks for the tasks on a
 * worker thread and posts the outcome to mHandler. The handler passes a task list to getCpdAdList,
 * or reports the first failure to the CpdAdListener, with a message delayed by 10 seconds serving
 * as the load timeout. loadAd sets mCoinManager and getCpdAdList sets adDownLoad, so commitTask
 * and registerViewForInteraction only work after a load has reached those steps. Registered
 * containers are kept so show and click callbacks can return them to the listener.
 */
package com.pelnefen.game.ad.tm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.pelnefen.game.ad.tm.models.TmCpdInfo;
import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.mgc.leto.game.base.api.be.AdDotManager;
import com.mgc.leto.game.base.api.be.bean.AdReportEvent;
import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.be.bean.mgc.MgcAdBean;
import com.mgc.leto.game.base.login.LoginManager;
import com.mgc.leto.game.base.sdk.LetoAdInfo;
import com.mgc.leto.game.base.trace.LetoTrace;
import com.mgc.leto.game.base.utils.BaseAppUtil;
import com.mgc.leto.game.base.utils.DeviceInfo;
import com.mgc.leto.game.base.utils.MD5Util;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TmCpdAd {
    private String TAG = TmCpdAd.class.getSimpleName();
    private ADDownLoad adDownLoad;
    private CpdAdListener cpdAdListener;
    private Context mContext;
    private int slotId;
    /**
     * Filled by registerViewForInteraction and read by the show and click callbacks, so a callback
     * for an ad that was never registered passes a null container on; destroy clears it.
     */
    Map<AdMetaInfo, BaseTmNativeAdContainer> adContainers = new ConcurrentHashMap<>();
    private CoinManager mCoinManager;
    private String loginKey;
    private String accountId;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so a
     * TmCpdAd must be built on a Looper thread, and getCpdAdList and the error callbacks sent from
     * here run on that thread. Message 1 carries the task list, 0 is the timeout or a failure
     * without text, and -1 is a failure whose text is in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Tasks that arrive after this load's failure was reported are dropped.
                    if (!error) {
                        List<CoinTask> coinTasks = (List<CoinTask>) msg.obj;
                        getCpdAdList(coinTasks);
                    }
                    break;
                case 0:
                    // The error flag lets only the first failure of each load reach the listener,
                    // whether it comes from the timeout, an explicit failure or the load thread's
                    // catch block.
                    if (!error) {
                        error = true;
                        if (cpdAdListener != null) {
                            cpdAdListener.onAdError(new ADError(500, "获取广告位超时"));
                        }
                    }
                    break;
                case -1:
                    if (!error) {
                        error = true;
                        if (cpdAdListener != null) {
                            cpdAdListener.onAdError(new ADError(500, (String) msg.obj));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Reset at the start of each loadAd. It is set by whichever failure path runs first, on the
     * handler thread or in the load thread's catch block.
     */
    private boolean error;
    /**
     * Ad position id from the ad config of the last load; slotId stays the task id.
     */
    private int positionId;
    AdConfig _adConfig;
    /**
     * Pairs each ad with the task it was matched to. It is cleared at the start of each
     * getCpdAdList, so one ad is never matched to two tasks within a load.
     */
    private Map<AdMetaInfo, CoinTask> mAdKeyTaskValue = new HashMap<>();
    LetoAdInfo mAdInfo;

    /**
     * Uses the fixed task id 103 and the shared ad config from TmADManager.
     */
    public TmCpdAd(Context context, CpdAdListener cpdAdListener) {
        this.mContext = context;
        slotId = 103;
        _adConfig = TmADManager.getAdConfig();
        mAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
        // If there is no member id, the account id falls back to an MD5 of the user id. If there
        // is no user token, the login key falls back to the device mark.
        String accountId = LoginManager.getMemId(context);
        String loginKey = LoginManager.getUserToken(context);
        if (TextUtils.isEmpty(accountId)) {
            accountId = MD5Util.encode(LoginManager.getUserId(context));
        }
        if (TextUtils.isEmpty(loginKey)) {
            loginKey = DeviceInfo.getDeviceMark(context);
        }
        this.accountId = accountId;
        this.loginKey = loginKey;
        this.cpdAdListener = cpdAdListener;

    }

    /**
     * Builds its own AdConfig from appId and uses the given task id, with the same account
     * fallbacks as the first constructor.
     */
    public TmCpdAd(Context mContext, String appId, int slotId, CpdAdListener cpdAdListener) {
        this.mContext = mContext;
        this.slotId = slotId;
        _adConfig = new AdConfig();
        _adConfig.setApp_id(appId);
        _adConfig.setApp_token("1");
        mAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
        String accountId = LoginManager.getMemId(mContext);
        String loginKey = LoginManager.getUserToken(mContext);
        if (TextUtils.isEmpty(accountId)) {
            accountId = MD5Util.encode(LoginManager.getUserId(mContext));
        }
        if (TextUtils.isEmpty(loginKey)) {
            loginKey = DeviceInfo.getDeviceMark(mContext);
        }
        this.accountId = accountId;
        this.loginKey = loginKey;
        this.cpdAdListener = cpdAdListener;
    }

    /**
     * Takes the credentials exactly as given, with no fallback. Integer.parseInt throws
     * NumberFormatException if slot is not a decimal integer, so no object is created.
     */
    public TmCpdAd(Context mContext,String accountId,String loginKey,String appId,String slot, CpdAdListener cpdAdListener) {
        this.mContext = mContext;
        this.slotId = Integer.parseInt(slot);
        this.accountId = accountId;
        this.loginKey = loginKey;
        this.cpdAdListener = cpdAdListener;
        _adConfig = new AdConfig();
        _adConfig.setApp_id(appId);
        _adConfig.setApp_token("1");
        mAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
    }


    /**
     * Can be called again for a new load. The flag reset and the timeout are set up on the calling
     * thread before the worker starts.
     */
    public void loadAd() {
        LetoTrace.d(TAG, "load...");
        // Drops a timeout still pending from an earlier load so it cannot fail this one. This must
        // come before error is cleared and the new 10000 ms timeout is queued.
        mHandler.removeMessages(0);
        error = false;
        mHandler.sendEmptyMessageDelayed(0, 10000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Goes on only when the shared TmADManager exists and its mBresult is true;
                    // otherwise the else branch posts a -1 failure.
                    if (TmADManager.mTmADManager != null && TmADManager.mTmADManager.mBresult) {
                        LetoAdInfo letoAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
                        AdDotManager.reportAdTrace(mContext, letoAdInfo,
                                AdReportEvent.LETO_AD_REQUEST.getValue(),
                                17, "");

                        // The manager is kept in a field because commitTask later submits tasks
                        // through it.
                        mCoinManager = ManagerCreator.getManager(CoinManager.class);
                        if (mCoinManager == null) {
                            Log.d(TAG, "初始化CoinManager失败");
                            // Each exit removes the pending timeout before posting its own
                            // message, so the listener gets this failure's text and not the
                            // timeout's.
                            mHandler.removeMessages(0);
                            Message message = new Message();
                            message.what = -1;
                            message.obj = "初始化CoinManager失败";
                            mHandler.sendMessage(message);

                            AdDotManager.reportAdFailTrace(mContext, letoAdInfo,
                                    AdReportEvent.LETO_AD_LOADED.getValue(),
                                    17, "");
                            return;
                        }
                        CoinRequestInfo requestInfo = new CoinRequestInfo();
                        requestInfo.accountId = accountId;
                        requestInfo.loginKey = loginKey;
                        ArrayList<CoinTaskType> taskList = new ArrayList<>();
                        Coin coin = new Coin();
                        ArrayList<Integer> taskIdList = new ArrayList<>();
                        taskIdList.add(slotId);
                        // GetTasks fills taskList and coin for the single requested id; any
                        // non-zero return is treated as no tasks.
                        int retTask = mCoinManager.GetTasks(requestInfo, taskIdList, coin, taskList);
                        if (retTask != 0) {
                            Log.d(TAG, "未拉取到任务");
                            mHandler.removeMessages(0);
                            Message message = new Message();
                            message.what = -1;
                            message.obj = "未拉取到任务";
                            mHandler.sendMessage(message);

                            AdDotManager.reportAdFailTrace(mContext, letoAdInfo,
                                    AdReportEvent.LETO_AD_LOADED.getValue(),
                                    17, "");

                            return;
                        }
                        Bundle extraKeyValue = new Bundle();
                        extraKeyValue.putInt(com.tmsdk.module.coin.AdConfig.AD_KEY.AD_NUM.name(), 10);
                        extraKeyValue.putString(com.tmsdk.module.coin.AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "clean");
                        com.tmsdk.module.coin.AdConfig coinAdConfig =
                                new com.tmsdk.module.coin.AdConfig(slotId, extraKeyValue);
                        // The position config is built from slotId and the two extra keys and
                        // checked by checkParam. Its positionId then becomes the ad request's
                        // position in getCpdAdList.
                        coinAdConfig = AdConfigManager.checkParam(coinAdConfig, 5000);
                        AdRequestData requestAdData = AdConfigManager.getSimplePositionAdConfig(coinAdConfig);
                        // Both a position config and at least one task type are needed. Only the
                        // first task type is used, since the request named a single task id.
                        if (requestAdData != null && taskList.size() > 0) {
                            CoinTaskType coinTaskType = taskList.get(0);

                            // getCpdAdList reads positionId afterwards to build the AdID, so this
                            // must happen before message 1 is sent.
                            positionId = requestAdData.positionId;
                            // If the timeout already fired, error is set and the handler drops
                            // this message. For example, if GetTasks takes 12 s, the listener gets
                            // the timeout error at 10 s and the task list is ignored at 12 s.
                            mHandler.removeMessages(0);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = coinTaskType.coinTasks;
                            mHandler.sendMessage(message);
                        } else {
                            Log.d(TAG, "未拉取到任务2");
                            mHandler.removeMessages(0);
                            // Sends message 0 at once, so this case reaches the listener with the
                            // same error as the timeout.
                            mHandler.sendEmptyMessage(0);

                            AdDotManager.reportAdFailTrace(mContext, letoAdInfo,
                                    AdReportEvent.LETO_AD_LOADED.getValue(),
                                    17, "");
                        }

                    } else {
                        mHandler.removeMessages(0);
                        Message message = new Message();
                        message.what = -1;
                        message.obj = "初始化TmADManager失败";
                        mHandler.sendMessage(message);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (!error) {
                        error = true;
                        if (cpdAdListener != null) {
                            cpdAdListener.onAdError(new ADError(500, "load exception: " + throwable.getLocalizedMessage()));
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the handler thread after a successful task fetch. It requests ads for positionId,
     * and its callbacks route results, errors, shows and clicks to the listener and the report
     * helpers.
     */
    private void getCpdAdList(List<CoinTask> coinTasks) {
        Log.d(TAG, "拉取到" + coinTasks.size() + "个任务");
        // Clearing here lets ads that were paired in an earlier load be paired again.
        mAdKeyTaskValue.clear();
        List<AdID> adIDList = new ArrayList<>();
        adIDList.add(new AdID(positionId, null, 968, 300));
        adDownLoad = new ADDownLoad();
        adDownLoad.load(mContext, new AdInfoListener() {
            @Override
            public void onAdLoaded(List<AdMetaInfo> list) {
                Log.d(TAG, "拉取到" + list.size() + "个广告");
                if (list.size() > 0) {
                    List<TmCpdInfo> cpdAdList = new ArrayList<>();
                    // Each task whose task_status is 1 takes the first ad in the SDK's order that
                    // is not installed and not already taken. For example, with two such tasks and
                    // ads A, B and C where A is installed, the first task gets B. The second task
                    // skips A (installed) and B (taken) and gets C.
                    for (CoinTask coinTask : coinTasks) {
                        if (coinTask.task_status == 1) {
                            for (AdMetaInfo adMetaInfo : list) {
                                String pkgName = adMetaInfo.getPackageName();
                                if (!BaseAppUtil.isInstallApp(mContext, pkgName) && !mAdKeyTaskValue.containsKey(adMetaInfo)) {
                                    mAdKeyTaskValue.put(adMetaInfo, coinTask);
                                    TmCpdInfo tmCpdInfo = new TmCpdInfo();
                                    tmCpdInfo.uniqueKey = adMetaInfo.uniqueKey;
                                    tmCpdInfo.status = TmCpdInfo.wait;
                                    tmCpdInfo.title = adMetaInfo.title;
                                    tmCpdInfo.desc = adMetaInfo.desc;
                                    tmCpdInfo.icon = adMetaInfo.icon;
                                    tmCpdInfo.packageName = adMetaInfo.getPackageName();
                                    tmCpdInfo.downloadUrl = adMetaInfo.getDownLoadUrl();
                                    tmCpdInfo.adMetaInfo = adMetaInfo;
                                    tmCpdInfo.coinTask = coinTask;
                                    cpdAdList.add(tmCpdInfo);
                                    // Stops at the first match, so each task gets at most one ad
                                    // and the list is no longer than the smaller of the open tasks
                                    // and the usable ads.
                                    break;
                                } else {
                                    Log.d(TAG, "广告：" + adMetaInfo.title + "_已安装或已使用");
                                }
                            }
                        } else {
                            Log.d(TAG, "该任务已完成");
                        }
                    }
                    if (cpdAdList.size() > 0) {
                        AdDotManager.reportAdTrace(mContext, mAdInfo,
                                AdReportEvent.LETO_AD_LOADED.getValue(),
                                17, "");
                    } else {
                        AdDotManager.reportAdFailTrace(mContext, mAdInfo,
                                AdReportEvent.LETO_AD_LOADED.getValue(),
                                17, "");
                    }
                    // Called even when cpdAdList is empty, for example when every ad is installed
                    // or no task has status 1. Only an empty ad list from the SDK leads to
                    // onAdError.
                    cpdAdListener.onADLoaded(cpdAdList);
                } else {
                    cpdAdListener.onAdError(new ADError(404, "未拉取到广告"));

                    AdDotManager.reportAdFailTrace(mContext, mAdInfo,
                            AdReportEvent.LETO_AD_LOADED.getValue(),
                            17, "");
                }
            }

            @Override
            public void onAdError(ADError error) {

                AdDotManager.reportAdFailTrace(mContext, mAdInfo,
                        AdReportEvent.LETO_AD_LOADED.getValue(),
                        17, "");
                if (cpdAdListener != null) {
                    cpdAdListener.onAdError(error);
                }
            }

            @Override
            public void onGDTEventStatusChanged(int eventType) {
                if (cpdAdListener != null) {
                    cpdAdListener.onGDTEventStatusChanged(eventType);
                }
            }

            @Override
            public void onAdClick(NativeUnifiedADData ad, AdMetaInfo shanHuiAdMetaInfo) {
                if (cpdAdListener != null) {
                    BaseTmNativeAdContainer baseShanHuNativeAdContainer = adContainers.get(shanHuiAdMetaInfo);
                    cpdAdListener.onADClicked(ad, shanHuiAdMetaInfo, baseShanHuNativeAdContainer);
                }
                reportClickEvent(mContext, mAdInfo);
            }

            @Override
            public void onAdShow(AdMetaInfo shanHuiAdMetaInfo) {
                if (cpdAdListener != null) {
                    BaseTmNativeAdContainer baseShanHuNativeAdContainer = adContainers.get(shanHuiAdMetaInfo);
                    cpdAdListener.onADShow(shanHuiAdMetaInfo, baseShanHuNativeAdContainer);
                }
                reportShowEvent(mContext, mAdInfo);
            }
        }, adIDList);
    }

    /**
     * Static so it can be used without a TmCpdAd. It builds an MgcAdBean from the ad info and lets
     * buildMgcReportUrl fill the report URLs. It calls the exposure URL only when one was
     * produced, and always records the show trace.
     */
    public static void reportShowEvent(Context context, LetoAdInfo letoAdInfo) {
        MgcAdBean bean = new MgcAdBean();
        bean.finalAdFrom = 2;
        bean.appId = letoAdInfo.getAdAppId();
        bean.posId = letoAdInfo.getAdAppId();
        bean.platform = letoAdInfo.getAdPlatform();
        bean.buildMgcReportUrl(context, "",
                0, 17);
        if (!TextUtils.isEmpty(bean.mgcExposeReportUrl)) {
            AdDotManager.showDot(bean.mgcExposeReportUrl, null);
        }
        AdDotManager.reportAdTrace(context, letoAdInfo, AdReportEvent.LETO_AD_SHOW.getValue(), 17, "");
    }

    /**
     * Same steps as reportShowEvent, but uses the click URL and records a click trace.
     */
    public static void reportClickEvent(Context context, LetoAdInfo letoAdInfo) {
        MgcAdBean bean = new MgcAdBean();
        bean.finalAdFrom = 2;
        bean.appId = letoAdInfo.getAdAppId();
        bean.posId = letoAdInfo.getAdAppId();
        bean.platform = letoAdInfo.getAdPlatform();
        bean.buildMgcReportUrl(context, "",
                0, 17);
        if (!TextUtils.isEmpty(bean.mgcClickReportUrl)) {
            AdDotManager.showDot(bean.mgcClickReportUrl, null);
        }
        AdDotManager.reportAdTrace(context, letoAdInfo, AdReportEvent.LETO_AD_CLICK.getValue(), 17, "");
    }

    /**
     * 注册可交互控件
     *
     * @param cpdInfo
     * @param nativeAdContainer
     * @param clickableViews
     */
    public void registerViewForInteraction(TmCpdInfo cpdInfo
            , BaseTmNativeAdContainer nativeAdContainer
            , ViewGroup clickableViews) {
        // Needs adDownLoad from an earlier getCpdAdList, since registration goes through the same
        // ADDownLoad that loaded the ads.
        if (cpdInfo == null || nativeAdContainer == null) {
            LetoTrace.e(TAG, " cpd info is null or BaseTmNativeAdContainer is null");
            return;
        }
        // isShow makes registration happen once per TmCpdInfo. Later calls with the same info and
        // another container are ignored.
        if (!cpdInfo.isShow) {
            cpdInfo.isShow = true;
            nativeAdContainer.setTmCpdAdInfo(cpdInfo);
            nativeAdContainer.setTmCpdAd(this);
            adDownLoad.registerViewForInteraction(cpdInfo.adMetaInfo, nativeAdContainer, clickableViews);
            // Keeps the first container seen for an ad, which the show and click callbacks return.
            if (!adContainers.containsKey(cpdInfo.adMetaInfo)) {
                adContainers.put(cpdInfo.adMetaInfo, nativeAdContainer);
            }
        }
    }

    /**
     * 任务提交
     *
     * @param shanHuiCpdInfo
     */
    public void commitTask(TmCpdInfo shanHuiCpdInfo) {
        // Submits the one task paired with this ad on a new thread, using the account and the
        // mCoinManager from loadAd. Without a prior load that manager is null, and the catch block
        // only prints the exception. The result and coin total are only logged; no callback tells
        // the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CoinRequestInfo requestInfo = new CoinRequestInfo();
                    requestInfo.accountId = accountId;
                    requestInfo.loginKey = loginKey;
                    ArrayList<CoinTask> coinTasks = new ArrayList<>();
                    coinTasks.add(shanHuiCpdInfo.coinTask);
                    ArrayList<SubmitResultItem> resultItems = new ArrayList<>();
                    Coin coin = new Coin();
                    int submitBatchRt = mCoinManager.SubmitBatchTask(requestInfo, coinTasks, coin, resultItems);
                    Log.d(TAG, "提交任务： " + submitBatchRt + "|总积分=" + coin.totalCoin);
                    if (resultItems.size() > 0) {
                        for (SubmitResultItem submitResultItem : resultItems) {
                            Log.d(TAG, submitResultItem.orderId + "_" + submitResultItem.coinNum);
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removes every pending handler message, so a timeout, failure or task list still queued is
     * never handled, and forgets the registered containers.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (adContainers != null) {
            adContainers.clear();
        }
    }

    /**
     * onAdError can come from the handler, from the load thread's catch block or from the ad SDK.
     * Any onAdError from the SDK is passed to a non-null listener; the other callbacks are
     * forwarded from the ad SDK callbacks.
     */
    public interface CpdAdListener {
        void onADLoaded(List<TmCpdInfo> cpdList);

        void onAdError(ADError error);

        void onGDTEventStatusChanged(int eventType);

        void onADClicked(NativeUnifiedADData ad, AdMetaInfo shanHuiAdMetaInfo, BaseTmNativeAdContainer container);

        void onADShow(AdMetaInfo shanHuiAdMetaInfo, BaseTmNativeAdContainer container);
    }

}
