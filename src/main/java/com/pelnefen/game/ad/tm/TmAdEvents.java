/*
 * Routes ad click, show and download lifecycle events to listeners held in static state shared
 * across the process. Each event goes first to at most one listener registered under that ad's
 * uniqueKey, then to every listener in a global list, in insertion order. Per-ad listeners live in
 * a ConcurrentHashMap and global ones in a CopyOnWriteArrayList, so registration and dispatch may
 * run on different threads. Callers such as the banner ad fire the on* methods, while subscribers
 * use the add/remove pairs; entries stay until removed, since nothing here clears either
 * collection.
 */
package com.pelnefen.game.ad.tm;

import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TmAdEvents {

    /**
     * A null listener is ignored. The list accepts duplicates, so adding the same listener twice
     * makes it receive every event twice, and each remove call takes out only one occurrence.
     */
    public static void addGlobalTmDownloadEventListener(ITmDownloadEventListener listener) {
        if (_tmGlobalEventListeners == null){
            _tmGlobalEventListeners = new ArrayList<>();
        }
        if (listener == null){
            return;
        }
        _tmGlobalEventListeners.add(listener);
    }

    public static void removeGlobalTmDownloadEventListener(ITmDownloadEventListener listener){
        if (_tmGlobalEventListeners == null){
            return;
        }
        if (listener == null){
            return;
        }
        _tmGlobalEventListeners.remove(listener);
    }

    /**
     * One listener per ad, keyed by AdMetaInfo.uniqueKey. ConcurrentHashMap rejects null keys, so
     * uniqueKey must be non-null for every lookup, put and remove; a null adMetaInfo fails even
     * earlier, on the field access.
     */
    private static Map<String, ITmDownloadEventListener> _tmDownloadEventListeners = new ConcurrentHashMap<>();
    /**
     * The dispatch loops iterate over a snapshot of this list, so a listener may add or remove
     * listeners from inside a callback without a ConcurrentModificationException; the change
     * applies from the next event on.
     */
    private static List<ITmDownloadEventListener> _tmGlobalEventListeners = new CopyOnWriteArrayList<>();

    /**
     * True when any listener is stored for this ad's key, whichever listener that is.
     */
    public static boolean hasTmDownloadEventListener(AdMetaInfo adMetaInfo){
        if (_tmDownloadEventListeners == null){
            return false;
        }
        return _tmDownloadEventListeners.containsKey(adMetaInfo.uniqueKey);
    }

    /**
     * The first registration for a key wins: a second add for the same key is dropped silently, so
     * replacing a listener needs a remove first. Example: add(ad A, L1) then add(ad A, L2) leaves
     * L1 as the only per-ad listener for A.
     */
    public static void addTmDownloadEventListener(AdMetaInfo adMetaInfo, ITmDownloadEventListener listener){
        if (_tmDownloadEventListeners == null){
            _tmDownloadEventListeners = new HashMap<>();
        }
        if (listener == null){
            return;
        }
        if (_tmDownloadEventListeners.containsKey(adMetaInfo.uniqueKey)){
            return;
        }
        _tmDownloadEventListeners.put(adMetaInfo.uniqueKey, listener);
    }

    /**
     * Removes by key only, so whatever listener is stored for this ad is dropped even if it is not
     * the one passed in; the argument just has to be non-null for anything to happen.
     */
    public static void removeTmDownloadEventListener(AdMetaInfo adMetaInfo, ITmDownloadEventListener listener){
        if (_tmDownloadEventListeners == null || listener == null){
            return;
        }
        _tmDownloadEventListeners.remove(adMetaInfo.uniqueKey);
    }

    /**
     * The per-ad listener sees the click before any global listener, and the global dispatch runs
     * even when no per-ad listener is registered.
     */
    public static void onTmClickEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null){
                eventListener.onClickEvent(adMetaInfo, container);
            }
        }
        onGlobalTmClickEvent(adMetaInfo, container);
    }

    public static void onTmShowEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null){
                eventListener.onShowEvent(adMetaInfo, container);
            }
        }
        onGlobalTmShowEvent(adMetaInfo, container);
    }

    /**
     * Public so a caller can notify only the global listeners, skipping any per-ad listener for
     * the same ad.
     */
    public static void onGlobalTmClickEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container) {
        if (_tmGlobalEventListeners != null) {
            // An exception thrown by a listener propagates out of this loop, so the listeners
            // after it miss the event; the same holds in every dispatch method here.
            for (ITmDownloadEventListener listener : _tmGlobalEventListeners) {
                listener.onClickEvent(adMetaInfo, container);
            }
        }
    }

    /**
     * Same as the global click dispatch, for impressions.
     */
    public static void onGlobalTmShowEvent(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer container) {
        if (_tmGlobalEventListeners != null) {
            for (ITmDownloadEventListener listener : _tmGlobalEventListeners) {
                listener.onShowEvent(adMetaInfo, container);
            }
        }
    }

    /**
     * Same two-stage dispatch as clicks, for the start of a download tied to this ad; displayModel
     * is passed through untouched.
     */
    public static void onTmDownloadStartEvent(AdMetaInfo adMetaInfo, AdDisplayModel displayModel){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null){
                eventListener.onDownloadStartEvent(adMetaInfo, displayModel);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
                 ) {
                listener.onDownloadStartEvent(adMetaInfo, displayModel);
            }
        }

    }

    /**
     * progress is forwarded to each listener exactly as given; no scaling or range check is done
     * here.
     */
    public static void onTmDownloadProgressEvent(AdMetaInfo adMetaInfo, AdDisplayModel displayModel, long progress){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null){
                eventListener.onDownloadProgressUpdateEvent(adMetaInfo, displayModel, progress);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
            ) {
                listener.onDownloadProgressUpdateEvent(adMetaInfo, displayModel, progress);
            }
        }
    }

    /**
     * Download completion follows the same order: per-ad listener, then globals, with null entries
     * in the global list skipped.
     */
    public static void onTmDownloadCompleteEvent(AdMetaInfo adMetaInfo, AdDisplayModel displayModel){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null) {
                eventListener.onDownloadCompleteEvent(adMetaInfo, displayModel);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
            ) {
                if (listener != null) {
                    listener.onDownloadCompleteEvent(adMetaInfo, displayModel);
                }
            }
        }
    }

    /**
     * Install events use the same per-ad-then-global order.
     */
    public static void onTmInstallEvent(AdMetaInfo adMetaInfo, AdDisplayModel displayModel){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null) {
                eventListener.onInstallEvent(adMetaInfo, displayModel);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
            ) {
                if (listener != null) {
                    listener.onInstallEvent(adMetaInfo, displayModel);
                }
            }
        }
    }

    /**
     * Successful installs are dispatched in the same order as the other lifecycle events.
     */
    public static void onTmInstallSuccessEvent(AdMetaInfo adMetaInfo, AdDisplayModel displayModel){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null) {
                eventListener.onInstallSuccessEvent(adMetaInfo, displayModel);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
            ) {
                if (listener != null) {
                    listener.onInstallSuccessEvent(adMetaInfo, displayModel);
                }
            }
        }
    }

    /**
     * Activation events use the same per-ad-then-global order.
     */
    public static void onTmActiveEvent(AdMetaInfo adMetaInfo, AdDisplayModel displayModel){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null) {
                eventListener.onActiveEvent(adMetaInfo, displayModel);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
            ) {
                if (listener != null) {
                    listener.onActiveEvent(adMetaInfo, displayModel);
                }
            }
        }
    }

    /**
     * Download failures reach the per-ad listener first, then each global listener.
     */
    public static void onTmDownloadError(AdMetaInfo adMetaInfo, AdDisplayModel displayModel){
        if (_tmDownloadEventListeners != null) {
            ITmDownloadEventListener eventListener = _tmDownloadEventListeners.get(adMetaInfo.uniqueKey);
            if (eventListener != null) {
                eventListener.onDownloadErrorEvent(adMetaInfo, displayModel);
            }
        }
        if (_tmGlobalEventListeners != null){
            for (ITmDownloadEventListener listener: _tmGlobalEventListeners
            ) {
                if (listener != null) {
                    listener.onDownloadErrorEvent(adMetaInfo, displayModel);
                }
            }
        }
    }
}
