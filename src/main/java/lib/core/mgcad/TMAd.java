/*
 * Loads a list of download ads as soon as an instance is built, caches it, and reports load
 * results to the game through KengSDKv2.callEvent, with the instance id in front of each payload.
 * The game then picks an ad by its position in that list, passed as a decimal string. It uses that
 * position to show, move, hide, install or open that ad, and each of these returns with no effect
 * until the list has arrived. Buttons and their containers are cached by download URL, so creating
 * the same ad again reuses its button. lastUrl ties the ad's status callbacks to the container
 * whose entry is handed to SDKInit.downloadBrowser.
 */
package lib.core.mgcad;

import android.app.Activity;
import android.view.View;

import com.pelnefen.game.ad.tm.TmCpdAd;
import com.pelnefen.game.ad.tm.models.TmCpdInfo;
import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.mgc.leto.game.base.LetoAdApi;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.haxe.extension.KengSDKv2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class TMAd {

    /**
     * Public so callers can reach the loader; it is also used here to register button containers
     * and is passed along when a download task is submitted.
     */
    public TmCpdAd tmDownloadAD;

    /**
     * Stays null until the first onADLoaded, and every public method checks for that before
     * indexing it; each later load replaces the whole list.
     */
    private List<TmCpdInfo> _adMetaList;
    /**
     * Keyed by the ad's download URL, so two entries with the same URL share one button.
     */
    private Map<String, LetoAdApi.TmDownLoadButton> _downloadButton = new HashMap<>();
    /**
     * Uses the same URL keys as _downloadButton; the status callback reads it through lastUrl to
     * find the entry to submit.
     */
    private Map<String, BaseTmNativeAdContainer> _adContainer = new HashMap<>();
    private LetoAdApi _api;
    /**
     * Written both when a button is first created and when an ad is clicked, so it always names
     * the most recent of those two events.
     */
    private String lastUrl = null;
    /**
     * Read only when events are built, so a value set after construction still shows up in any
     * event that fires later; it stays -1 if never set.
     */
    public int id=-1;

    /**
     * Construction starts loading right away, so every result arrives through the listener below
     * rather than as a return value.
     */
    public TMAd() {
        ZLog.log("TMSDK TMAd create.");
        _api = new LetoAdApi(Utils.getContext());

        tmDownloadAD = new TmCpdAd(Utils.getContext(), new TmCpdAd.CpdAdListener() {
            @Override
            public void onADLoaded(List<TmCpdInfo> list) {
                // Stored before the event fires, so getCPDData below sees the new list and does
                // not return null.
                _adMetaList = list;
                ZLog.log("TMSDK加载完成:" + list.toString());

                // Payload is the instance id, "@", then the JSON from getCPDData, for example
                // "3@{\"array\":[...]}" for instance 3.
                KengSDKv2.callEvent("onTMAdLoaded", id + "@" + getCPDData());
            }

            @Override
            public void onAdError(ADError adError) {
                ZLog.log("TMSDK加载失败:" + adError.msg);

                // On failure only the instance id is sent, with no error detail.
                KengSDKv2.callEvent("onTMAdLoadFail", id + "");
            }

            @Override
            public void onGDTEventStatusChanged(int state) {
                // lastUrl is set only after createCPDButton registers a container, and then
                // follows the last clicked button, so status changes before any button is shown
                // are ignored.
                if (lastUrl == null) return;

                // 1: button clicked, 8: download finished
                if (state == 1) {

                    // Submits the entry of the last clicked (or else last created) button.
                    SDKInit.downloadBrowser.submitTask(tmDownloadAD, _adContainer.get(lastUrl)._tmCpdAdInfo);

                } else if (state == 8) {

                    SDKInit.downloadBrowser.reportDownloadComplete();

                }
            }

            @Override
            public void onADClicked(NativeUnifiedADData nativeUnifiedADData, AdMetaInfo adMetaInfo,
                                    BaseTmNativeAdContainer baseTmNativeAdContainer) {
                // A click moves lastUrl to this ad, so a following state 1 submits the clicked ad
                // instead of the last created one.
                lastUrl = adMetaInfo.getDownLoadUrl();
                // Click and show events carry the bare download URL, not the instance id or list
                // position.
                KengSDKv2.callEvent("onClickEvent", adMetaInfo.getDownLoadUrl());
            }

            @Override
            public void onADShow(AdMetaInfo adMetaInfo, BaseTmNativeAdContainer baseTmNativeAdContainer) {

                KengSDKv2.callEvent("onShowEvent", adMetaInfo.getDownLoadUrl());
            }
        });
        tmDownloadAD.loadAd();
    }

    /**
     * Only hides the button; it stays cached, so a later createCPDButton for the same ad shows it
     * again instead of building a new one.
     */
    public void removeCPDButton(String id) {
        if (_adMetaList == null) {
            return;
        }
        ((Activity) Utils.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id is parsed as a decimal list position, for example "0" for the first ad.
                TmCpdInfo info = _adMetaList.get(Integer.valueOf(id));
                LetoAdApi.TmDownLoadButton downloadButton = _downloadButton.get(info.adMetaInfo.getDownLoadUrl());
                // Null when no button was ever created for this ad's URL; nothing is hidden then.
                if (downloadButton != null) {
                    downloadButton.hide(new JSONObject());
                }
            }
        });
    }

    /**
     * Builds {"array":[...]} with one object per loaded ad, or returns null before the list has
     * loaded.
     */
    public String getCPDData() {
        if (_adMetaList == null) {
            return null;
        }
        JSONObject pkg = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // The array goes into pkg while still empty; the items added later are seen because
            // pkg keeps a reference to the same JSONArray.
            pkg.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Counts the items appended so far, so the first ad gets id "<instance>_0", for example
        // "2_0" for instance 2.
        int i = 0;
        for (TmCpdInfo info : _adMetaList) {
            AdMetaInfo adMetaInfo = info.adMetaInfo;

            JSONObject item = new JSONObject();
            try {
                item.put("title", adMetaInfo.title);
                item.put("id", id + "_" + i);
                item.put("desc", adMetaInfo.desc);
                item.put("iconurl", adMetaInfo.icon);
                item.put("image", adMetaInfo.image);
                item.put("unigueKey", adMetaInfo.uniqueKey);
                item.put("cta", adMetaInfo.cta);
                item.put("downloadUrl", adMetaInfo.getDownLoadUrl());
                array.put(item);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pkg.toString();
    }

    /**
     * Runs on the caller's thread, unlike create and remove. The display model is looked up in
     * ExtendsAd.urlAdDisplayModel under info.downloadUrl.
     */
    public void installCPDApk(String id) {
        if (_adMetaList == null) {
            return;
        }
        TmCpdInfo info = _adMetaList.get(Integer.valueOf(id));
        if (info != null) {
            SDKInit.downloadBrowser.installTmApk(info.adMetaInfo, ExtendsAd.urlAdDisplayModel.get(info.downloadUrl));
        }
    }

    /**
     * Launches the installed app by the package name carried in the ad's metadata.
     */
    public void openTmAdApp(String id) {
        if (_adMetaList == null) {
            return;
        }
        TmCpdInfo info = _adMetaList.get(Integer.valueOf(id));
        if (info != null) {
            Utils.openApp(info.adMetaInfo.getPackageName());
        }
    }

    /**
     * Divides by the screen density and adds 0.5 before truncating, which rounds to the nearest dp
     * for non-negative input: 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static int px2dip(float pxValue) {
        final float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * style is "width|height|top|left|imageUrl", with the four numbers in pixels, for example
     * "300|120|40|20|img". At density 2.0 that becomes 150 by 60 dp at top 20 and left 10.
     */
    public void createCPDButton(final String id, final String style) {

        ZLog.log("TMSDK createCPDButton " + style);

        if (_adMetaList == null) {
            ZLog.log("TMSDK _adMetaList is null");
            return;
        }

        ((Activity) Utils.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JSONObject buttonJson = new JSONObject();


                ZLog.log("TMSDK 创建按钮流程Start");
                try {
                    // The pipe is escaped because split takes a regular expression, and a bare "|"
                    // would split between every character.
                    String[] args = style.split("\\|");

                    for (String t : args) {
                        ZLog.log("TMSDK.args=" + t);
                    }

                    JSONObject styleJson = new JSONObject();

                    styleJson.put("width", px2dip(Integer.parseInt(args[0])));
                    styleJson.put("height", px2dip(Integer.parseInt(args[1])));
                    styleJson.put("top", px2dip(Integer.parseInt(args[2])));
                    styleJson.put("left", px2dip(Integer.parseInt(args[3])));

                    styleJson.put("imageUrl", args[4]);

                    buttonJson.put("style", styleJson);

                    ZLog.log("buttonJson=" + buttonJson.toString());
                } catch (Throwable e) {
                    ZLog.log("TMSDK 创建异常");
                    e.printStackTrace();
                }

                TmCpdInfo info = _adMetaList.get(Integer.valueOf(id));
                AdMetaInfo adMetaInfo = info.adMetaInfo;

                // A cached button is shown and then moved to the new style, so calling create
                // again is how an existing button is repositioned.
                LetoAdApi.TmDownLoadButton downloadButton = _downloadButton.get(adMetaInfo.getDownLoadUrl());
                if (downloadButton != null) {
                    downloadButton.show(new JSONObject());
                    downloadButton.move(buttonJson);

                    ZLog.log("TMSDK downloadButton exsit");

                    return;
                }
                ZLog.log("TMSDK showButton start:" + buttonJson.toString());
                downloadButton = _api.createTMDownloadButton(buttonJson);
                int adId = downloadButton.getAdId();
                View buttonView = _api.getTMDownloadButtonView(adId);
                // Only a container view gets the ad attached and cached. Otherwise the new button
                // is neither shown nor stored, so the next call for this ad creates another one.
                if (buttonView instanceof BaseTmNativeAdContainer) {
                    BaseTmNativeAdContainer container = (BaseTmNativeAdContainer) buttonView;
                    // Attaching the info is what lets the status callback read _tmCpdAdInfo from
                    // this container later.
                    container.setTmCpdAdInfo(info);
                    // Registering the container with the loader is what routes click, show and
                    // status callbacks for this ad back to the listener above.
                    tmDownloadAD.registerViewForInteraction(info, container, container);

                    downloadButton.show(new JSONObject());
                    _adContainer.put(adMetaInfo.getDownLoadUrl(), container);
                    _downloadButton.put(adMetaInfo.getDownLoadUrl(), downloadButton);
                    // Setting lastUrl here gives a status change a target even before any click.
                    lastUrl = adMetaInfo.getDownLoadUrl();
                    ZLog.log("TMSDK showButton:" + buttonJson.toString());
                } else {
                    ZLog.log("TMSDK get NativeAdContainer view  -_-!");
                }
            }
        });
    }
}
