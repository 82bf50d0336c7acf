// Stand-in for the ad SDK's load callback, not the vendor's code: receives loaded ads, errors, shows, clicks and download states.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;

public interface AdInfoListener {
    void onAdLoaded(List<AdMetaInfo> list);

    void onAdError(ADError error);

    void onGDTEventStatusChanged(int eventType);

    void onAdClick(NativeUnifiedADData ad, AdMetaInfo adMetaInfo);

    void onAdShow(AdMetaInfo adMetaInfo);
}
