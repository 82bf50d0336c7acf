package rentebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {

    private static Activity context;

    /**
     * Keeps the current activity, through which the SDK shows dialogs, opens pages and reads
     * settings.
     */
    public static void init(Activity activity) {
        context = activity;
    }

    public static Context getContext() {
        return context;
    }

    public static void close() {
        context.finish();
    }

    public static String getMetaDataKey(String key) {
        return getMetaDataKey(key, null);
    }

    /**
     * Application meta-data as text (numbers too), or defValue when the key is absent.
     */
    public static String getMetaDataKey(String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static void runActivity(String className) {
        try {
            context.startActivity(new Intent(context, Class.forName(className)));
        } catch (Throwable e) {
            ZLog.warring("无法打开页面：" + className + "，" + e);
        }
    }

    public static void openApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ZLog.warring("应用未安装：" + packageName);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * A JSON object from the app's assets; an empty one, logged, when the file is missing or bad.
     */
    public static JSONObject getAssetJson(String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Throwable e) {
            ZLog.warring("配置未读取：" + fileName + "，" + e);
            return new JSONObject();
        }
    }
}
