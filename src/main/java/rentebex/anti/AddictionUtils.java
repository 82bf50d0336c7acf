package rentebex.anti;

import rentebex.utils.SharedObject;

/**
 * The player's consent to the privacy agreement, kept across launches.
 */
public class AddictionUtils {

    private static final String KEY = "k_privacy_agreement";

    public static boolean isAgreeToPrivacyAgreement() {
        return SharedObject.getInt(KEY, 0) == 1;
    }

    public static void agreeToPrivacyAgreement() {
        SharedObject.updateKey(KEY, 1);
    }
}
