// Stand-in for the game SDK's IO utilities, not the vendor's code: closes streams quietly.
package com.mgc.leto.game.base.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
