// Stand-in for the game SDK's OkHttp helper, not the vendor's code: JSON-to-map parsing and async downloads on one client.
package com.mgc.leto.game.base.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Map<String, String> parseJsonToMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "invalid json: " + json, e);
            map.clear();
        }
        return map;
    }

    public static void downLoadFile(Request request, Callback callback) {
        CLIENT.newCall(request).enqueue(callback);
    }
}
