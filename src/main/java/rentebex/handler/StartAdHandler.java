package rentebex.handler;

import rentebex.listeners.CommonCallListener;

/**
 * Asks for the start ad the ad plan names. No loaded module offers a start ad, so a plan that
 * names one is reported as not offered.
 */
public class StartAdHandler {

    private static StartAdHandler instance;

    public static synchronized StartAdHandler getInstance() {
        if (instance == null) {
            instance = new StartAdHandler();
        }
        return instance;
    }

    public void requestOtherStartAd(CommonCallListener listener) {
        String ad = PlansHandler.adPlanData.optString("start");
        if (ad.isEmpty()) {
            listener.onError(1, "广告计划未配置开屏广告");
        } else {
            listener.onError(2, "没有模块提供开屏广告：" + ad);
        }
    }
}
