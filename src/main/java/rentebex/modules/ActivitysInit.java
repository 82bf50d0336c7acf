package rentebex.modules;

import android.app.Activity;

/**
 * A plugin started once the privacy agreement is accepted (ApplicationInitFactory).
 */
public abstract class ActivitysInit extends Plugin {

    public void onActivitysInit(Activity activity) {

    }
}
