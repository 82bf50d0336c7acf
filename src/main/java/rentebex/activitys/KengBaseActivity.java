/*
 * Base activity for the SDK's pages. onCreate makes the activity the one Utils works through, and
 * each later lifecycle callback runs the platform step and then forwards it to the
 * ActivityLifeCycle plugins. The plugin list is fetched on each callback, so plugins load lazily
 * on the first onStart.
 */
package rentebex.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import rentebex.core.KengSDK;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.utils.Utils;

/**
 * Base of the SDK's activities: keeps the current activity in Utils and forwards the lifecycle to
 * every loaded plugin that implements ActivityLifeCycle.
 */
public class KengBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. Only creation updates Utils, so a page returned to later is
        // not re-set as current.
        Utils.init(this);
    }

    /**
     * Hides the navigation bar; it comes back for a while on a swipe.
     */
    protected void hideBottomUIMenu() {
        // Immersive sticky: a swipe shows the bars briefly, then they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private Iterable<ActivityLifeCycle> lifeCycles() {
        // The first call loads all plugins. It comes in onStart, after Utils.init, so meta-data
        // can be read. Each call returns a fresh list in meta-data order.
        return KengSDK.getInstance().getPlugin().getPlugins(ActivityLifeCycle.class);
    }

    @Override
    protected void onStart() {
        // Every callback runs super first, then the plugins in load order.
        super.onStart();
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every plugin receives every result, so each must filter by its own request code.
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper does this filtering by comparing against mRequestCode.
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (ActivityLifeCycle p : lifeCycles()) {
            p.onNewIntent(intent);
        }
    }
}
