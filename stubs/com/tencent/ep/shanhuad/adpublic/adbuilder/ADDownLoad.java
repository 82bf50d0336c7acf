// Stand-in for the ad SDK's download-ad loader, not the vendor's code: serves the ads put in ADS and reports shows, clicks and download states to the listener of the load that served each ad.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ADDownLoad {
    private static final String TAG = "ADDownLoad";

    /** Ads served per position id; whoever runs the stand-in puts them in. */
    public static final Map<Integer, List<AdMetaInfo>> ADS = new ConcurrentHashMap<>();

    /** Listener of the load that last served each ad (AdMetaInfo uses identity equality). */
    private static final Map<AdMetaInfo, AdInfoListener> LISTENERS = new ConcurrentHashMap<>();

    private static volatile H5BrowserListener sH5BrowserListener;

    private final int mCount;

    public ADDownLoad() {
        this(Integer.MAX_VALUE);
    }

    public ADDownLoad(int count) {
        mCount = count;
    }

    public static void setH5BrowserListener(H5BrowserListener listener) {
        sH5BrowserListener = listener;
    }

    /**
     * Ads here come only from the in-memory ADS map, not from the network as in the real ad SDK.
     * onAdLoaded is called at once on the calling thread, even with an empty list, and onAdError
     * is never called.
     */
    public void load(Context context, AdInfoListener listener, List<AdID> ids) {
        if (listener == null) {
            Log.w(TAG, "load without a listener, nothing served");
            return;
        }
        List<AdMetaInfo> list = new ArrayList<>();
        if (ids != null) {
            for (AdID id : ids) {
                List<AdMetaInfo> served = id == null ? null : ADS.get(id.positionId);
                if (served == null) {
                    continue;
                }
                for (AdMetaInfo ad : new ArrayList<>(served)) {
                    if (list.size() >= mCount) {
                        break;
                    }
                    if (ad != null) {
                        list.add(ad);
                        LISTENERS.put(ad, listener);
                    }
                }
            }
        }
        Log.d(TAG, "load served " + list.size() + " ads");
        listener.onAdLoaded(list);
    }

    public void registerViewForInteraction(final AdMetaInfo ad, NativeAdContainer container, ViewGroup clickable) {
        if (listenerOf(ad) == null || container == null) {
            Log.w(TAG, "registerViewForInteraction: ad not served by a load, or no container");
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                AdInfoListener listener = listenerOf(ad);
                if (listener != null) {
                    listener.onAdShow(ad);
                }
            }
        });
        View target = clickable != null ? clickable : container;
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInfoListener listener = listenerOf(ad);
                if (listener == null) {
                    Log.w(TAG, "click on an ad with no listener");
                    return;
                }
                listener.onAdClick(null, ad);
                H5BrowserListener h5 = sH5BrowserListener;
                if (h5 != null) {
                    AdDisplayModel model = new AdDisplayModel();
                    model.jumpUrl = null;
                    model.appDownloadUrl = ad.getDownLoadUrl();
                    model.packageName = ad.getPackageName();
                    h5.openAppDetailPage(ad, model);
                }
            }
        });
    }

    public static void reportDownloaded(AdMetaInfo ad, AdDisplayModel model, String path) {
        Log.d(TAG, "reportDownloaded " + path);
        report(ad, 8);
    }

    public static void reportInstalled(AdMetaInfo ad, AdDisplayModel model) {
        Log.d(TAG, "reportInstalled");
        report(ad, 1);
    }

    public static void reportActive(AdMetaInfo ad, AdDisplayModel model) {
        Log.d(TAG, "reportActive " + (ad == null ? null : ad.getPackageName()));
    }

    private static void report(AdMetaInfo ad, int eventType) {
        AdInfoListener listener = listenerOf(ad);
        if (listener == null) {
            Log.w(TAG, "no listener for event " + eventType);
            return;
        }
        listener.onGDTEventStatusChanged(eventType);
    }

    private static AdInfoListener listenerOf(AdMetaInfo ad) {
        return ad == null ? null : LISTENERS.get(ad);
    }
}
