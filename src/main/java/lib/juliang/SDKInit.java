/*
 * An activity-init hook that only passes the activity to the ActivitysInit base; onInit does
 * nothing and never calls its listener.
 */
package lib.juliang;

import android.app.Activity;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.ActivitysInit;

public class SDKInit extends ActivitysInit {

	@Override
	public void onActivitysInit(Activity activity) {
		super.onActivitysInit(activity);
	}

	@Override
	public void onInit(CommonCallListener listener) {

	}

}
