/*
 * Shows one banner ad picked from a list of CPD ad entries loaded through TmCpdAd, inside the
 * BaseAd lifecycle of load, show, hide and destroy. load creates the TmCpdAd once with the
 * listener built in onInit, and that listener's callbacks set the base class's loaded, loading and
 * mFailed flags and report to mAdListener. show picks one loaded entry at random, binds it to a
 * banner view and attaches that view to mContainer. Click, show and install events from the ad
 * then go to the view and to TmAdEvents, acting on the view and entry kept in fields.
 */
package com.pelnefen.game.ad.tm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelnefen.game.ad.tm.models.TmCpdInfo;
import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.pelnefen.game.ad.tm.view.DefaultBannerView;
import com.mgc.leto.game.base.be.BaseAd;
import com.mgc.leto.game.base.be.IAdListener;
import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.trace.LetoTrace;
import com.mgc.leto.game.base.utils.MainHandler;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;
import java.util.Random;

public class TmBannerAD extends BaseAd {

    private static final String TAG = TmBannerAD.class.getSimpleName();
    /**
     * Banner currently in use: set by setupView or created as DefaultBannerView in show, and
     * cleared by destroy.
     */
    BaseTmNativeAdContainer _bannerView;
    /**
     * Entries from the last successful load; show picks from this list.
     */
    List<TmCpdInfo> tmAdList;
    TmCpdAd tmCpdAd;
    /**
     * Built in onInit and handed to TmCpdAd in load, so onInit must have run before load.
     */
    TmCpdAd.CpdAdListener _cpdAdListener;

    public TmBannerAD(Context context, ViewGroup container, AdConfig adInfo, int adStyle, IAdListener adListener) {
        super(context, container, adInfo, adStyle, adListener);
    }

    @Override
    protected void onInit() {
        _cpdAdListener = new TmCpdAd.CpdAdListener() {

            // Status values other than the two handled are ignored. On install the view updates
            // first, then the task is committed for the entry show last picked.
            @Override
            public void onGDTEventStatusChanged(int eventStatus) {
                // status 1: installed, status 8: download finished
                if (eventStatus == 1) {
                    if (_bannerView != null) {
                        _bannerView.onInstall();
                    }
                    if (tmCpdAd != null) {
                        tmCpdAd.commitTask(_tmCpdInfo);
                    }
                } else if (eventStatus == 8) {
                    if (_bannerView != null) {
                        _bannerView.onDownloadComplete();
                    }
                }
            }


            // The host listener hears of the click first. With meta info the click goes through
            // TmAdEvents to per-ad and global listeners; without it only the banner view is told,
            // so _bannerView must be set by then.
            @Override
            public void onADClicked(NativeUnifiedADData adSource, AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container) {
                LetoTrace.d(TAG, "onADClicked");
                if (mAdListener != null) {
                    mAdListener.onClick(mAdInfo);
                }
                if (adMetaInfo != null) {
                    TmAdEvents.onTmClickEvent(adMetaInfo, container);
                } else{
                    _bannerView.onClick();
                }
            }

            // Mirrors the click path: the host gets onPresent, then the impression goes to
            // TmAdEvents when meta info exists, or else to the view if one is set.
            @Override
            public void onADShow(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container) {
                LetoTrace.d(TAG, "onADClicked");
                if (mAdListener != null) {
                    mAdListener.onPresent(mAdInfo);
                }
                if (adMetaInfo != null){
                    TmAdEvents.onTmShowEvent(adMetaInfo, container);
                } else{
                    if (_bannerView != null){
                        _bannerView.onShow();
                    }
                }
            }

            // A null or empty list counts as a failed load rather than success with zero ads, so
            // mAdListener never gets onAdLoaded with a count of 0.
            @Override
            public void onADLoaded(List<TmCpdInfo> tmAdList) {
                if (tmAdList != null && tmAdList.size() != 0) {
                    LetoTrace.d(TAG, "onAdLoaded");
                    TmBannerAD.this.tmAdList = tmAdList;
                    loaded = true;
                    loading = false;
                    mFailed = false;
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded(mAdInfo, tmAdList.size());
                    }
                } else {
                    LetoTrace.d(TAG, "onAdLoaded： no ad");
                    loaded = false;
                    loading = false;
                    mFailed = true;
                    if (mAdListener != null) {
                        mAdListener.onFailed(mAdInfo, "no tm ad ");
                    }
                }
            }

            // Any SDK error leaves the ad unloaded and failed, with error.msg carried into the
            // failure message.
            @Override
            public void onAdError(ADError error) {
                LetoTrace.d("DownloadAd", "onAdError：" + error.msg);
                loaded = false;
                loading = false;
                mFailed = true;
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "onAdError: " + error.msg);
                }
            }
        };
    }

    @Override
    public void hide() {
        // Removal is posted to the main thread because views may only be changed on the UI thread;
        // the view is kept, so a later show can reuse it.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null && _bannerView != null) {
                    mContainer.removeView(_bannerView);
                }
            }
        });
    }

    /**
     * Lets the caller supply a custom banner; it must be set before show, which only creates a
     * DefaultBannerView when none is set.
     */
    public void setupView(BaseTmNativeAdContainer bannerView){
        _bannerView = bannerView;
    }

    /**
     * Entry bound to the banner by the last show; the install callback commits the task for it.
     */
    TmCpdInfo _tmCpdInfo;

    @Override
    public void show() {
        LetoTrace.d(TAG, "show");
        try {
            // tmAdList is only set from TmCpdAd's load callback, so passing this check also means
            // tmCpdAd is non-null for the calls below.
            if (tmAdList == null || tmAdList.size() == 0) {
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "tm ad isnot ready");
                }
                return;
            }

            if (mContainer != null) {
                if (_bannerView == null) {
                    _bannerView = new DefaultBannerView(mContext);
                }
                // Uniform random pick: with 3 entries nextInt(3) returns 0, 1 or 2, so each is
                // chosen about a third of the time.
                _tmCpdInfo = tmAdList.get(new Random().nextInt(tmAdList.size()));
                _bannerView.setTmCpdAdInfo(_tmCpdInfo);
                _bannerView.setTmCpdAd(tmCpdAd);
                tmCpdAd.registerViewForInteraction(_tmCpdInfo,
                        _bannerView, _bannerView);

                // Dismissal detaches the view, tells the host, then lets the view run its own
                // close handling.
                _bannerView.setDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContainer != null && _bannerView != null) {
                            mContainer.removeView(_bannerView);
                        }
                        if (mAdListener != null) {
                            mAdListener.onDismissed(mAdInfo);
                        }
                        if (_bannerView != null){
                            _bannerView.onClose();
                        }
                    }
                });


                // A second show() without hide() rebinds the view that is still attached.
                mContainer.removeView(_bannerView);
                mContainer.addView(_bannerView);
            } else {
                if (mAdListener != null) {
                    mAdListener.onFailed(mAdInfo, "ad container is null");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "show exception");
            }
        }

    }

    @Override
    public void load() {
        LetoTrace.d(TAG, "load");
        try {
            if (tmCpdAd == null) {
                tmCpdAd = new TmCpdAd(mContext, _cpdAdListener);
            }
            tmCpdAd.loadAd();
        } catch (Throwable e) {
            if (mAdListener != null) {
                mAdListener.onFailed(mAdInfo, "load exception");
            }
        }
    }


    @Override
    public void destroy() {
        if (mContainer != null && _bannerView != null) {
            mContainer.removeView(_bannerView);
        }
        _bannerView = null;

        if (tmCpdAd != null) {
            tmCpdAd.destroy();
        }
    }

    @Override
    protected void handlerTimeOut() {

    }
}
