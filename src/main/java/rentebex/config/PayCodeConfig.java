/*
 * Pay-code table loaded from assets/pay_code.json.
 */
package rentebex.config;

import org.json.JSONObject;

import rentebex.utils.Utils;

/**
 * The pay-code table, from assets/pay_code.json.
 */
public class PayCodeConfig {

    public static JSONObject payCodeData = new JSONObject();

    public static JSONObject getPayCodeData() {
        // Each call re-reads the file and replaces the field, giving an empty object if the file
        // is missing.
        payCodeData = Utils.getAssetJson("pay_code.json");
        return payCodeData;
    }
}
