// Stand-in for the game SDK's file config, not the vendor's code: where a downloaded apk (and its temp file) is kept.
package com.mgc.leto.game.base.config;

import android.content.Context;
import android.os.Environment;

import com.mgc.leto.game.base.utils.MD5Util;

import java.io.File;

public class FileConfig {

    public static String getApkFilePath(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, MD5Util.encode(url) + ".apk").getAbsolutePath();
    }

    public static String getApkFileTempPath(Context context, String url) {
        return getApkFilePath(context, url) + ".tmp";
    }
}
