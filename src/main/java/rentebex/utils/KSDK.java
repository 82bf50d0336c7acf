package rentebex.utils;

public class KSDK {

    /**
     * Debug builds also log the permissions the manifest requests.
     */
    public static boolean isDebug = false;
}
