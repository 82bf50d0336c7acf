// Stand-in for the ad framework's ad config, not the vendor's code: app id, token, platform and ranking data of one ad source.
package com.mgc.leto.game.base.be.bean;

public class AdConfig {

    public String app_id;
    public String app_token;
    public String platform;
    public int id;

    private int ecpmPrice;
    private int strategyIndex;
    private boolean isDefault;
    private String requestTag;
    private boolean selfRender;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_token(String app_token) {
        this.app_token = app_token;
    }

    public int getEcpmPrice() {
        return ecpmPrice;
    }

    public int getStrategyIndex() {
        return strategyIndex;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public boolean isSelfRender() {
        return selfRender;
    }
}
