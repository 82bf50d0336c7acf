// Stand-in for the game SDK's file utilities, not the vendor's code: renames a file, replacing the target.
package com.mgc.leto.game.base.utils;

import java.io.File;

public class FileUtil {

    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }
}
