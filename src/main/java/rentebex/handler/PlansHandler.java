package rentebex.handler;

import org.json.JSONObject;

import rentebex.utils.Utils;

/**
 * The ad plan (which ad goes where, e.g. {"start": "..."}), from assets/ad_plan.json.
 */
public class PlansHandler {

    public static JSONObject adPlanData = new JSONObject();

    public static JSONObject getAdPlanData() {
        adPlanData = Utils.getAssetJson("ad_plan.json");
        return adPlanData;
    }
}
