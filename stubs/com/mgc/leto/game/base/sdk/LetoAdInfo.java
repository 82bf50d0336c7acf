// Stand-in for the game SDK's ad info, not the vendor's code: plain data describing one ad for traces and listeners.
package com.mgc.leto.game.base.sdk;

public class LetoAdInfo {

    private String adAppId;
    private String adPlatform;
    private int adPlatformId;
    private String adPlaceId;
    private String adsourceId;
    private int ecpm;
    private String adSourceName;
    private int adSourceIndex;
    private boolean isDefault;
    private String requestTag;
    private boolean selfRender;

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatformId(int adPlatformId) {
        this.adPlatformId = adPlatformId;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setAdsourceId(String adsourceId) {
        this.adsourceId = adsourceId;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public void setAdSourceIndex(int adSourceIndex) {
        this.adSourceIndex = adSourceIndex;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public void setSelfRender(boolean selfRender) {
        this.selfRender = selfRender;
    }
}
