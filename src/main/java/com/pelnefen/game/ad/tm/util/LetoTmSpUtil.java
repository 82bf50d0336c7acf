/*
 * Filters ads so that each uniqueKey is handed out at most once per day, keeping today's keys as a
 * JSON set in SharedPreferences.
 */
package com.pelnefen.game.ad.tm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.TMSDKContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Remembers, for today, the ads already handed out, by uniqueKey.
 */
public class LetoTmSpUtil {

    private static final String SP_NAME = "leto_tm_sp";
    private static final String KEY_DATE = "tm_task_date";
    private static final String KEY_TASKS = "tm_task_keys";

    /**
     * Keeps the ads not yet handed out today and remembers them; null or empty gives an empty
     * list.
     */
    public static synchronized List<AdMetaInfo> todayTaskForDate(List<AdMetaInfo> adMetaInfos) {
        List<AdMetaInfo> today = new ArrayList<>();
        if (adMetaInfos == null || adMetaInfos.isEmpty()) {
            return today;
        }
        SharedPreferences sp = TMSDKContext.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The day follows the device time zone; a new day resets the set.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Gson gson = new Gson();
        Set<String> keys = new HashSet<>();
        // Keys load only when the stored date is today. Any other or missing date starts empty, so
        // older keys are dropped on save.
        if (date.equals(sp.getString(KEY_DATE, ""))) {
            keys = gson.fromJson(sp.getString(KEY_TASKS, "[]"), new TypeToken<HashSet<String>>() {
            }.getType());
        }
        for (AdMetaInfo adMetaInfo : adMetaInfos) {
            // Set.add fails for keys already given today and for repeats within this list. With
            // {ad1} stored, [ad1, ad2, ad2] returns [ad2].
            if (keys.add(adMetaInfo.uniqueKey)) {
                today.add(adMetaInfo);
            }
        }
        // Saves even when nothing was new, stamping today's date; apply writes in the background.
        sp.edit().putString(KEY_DATE, date).putString(KEY_TASKS, gson.toJson(keys)).apply();
        return today;
    }
}
