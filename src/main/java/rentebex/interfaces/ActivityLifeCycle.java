package rentebex.interfaces;

import android.content.Intent;

/**
 * Implemented by plugins that follow the activities' lifecycle; KengBaseActivity forwards to them.
 */
public interface ActivityLifeCycle {

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);
}
