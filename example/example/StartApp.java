/*
 * Launches the app the way the system would: it looks up the package's launch intent, builds that
 * activity through create, start and resume, and prints any alert dialog the launch left on
 * screen.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: the manifest's launcher activity, under Robolectric, with the
 * app's log on the console. A start, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Routes android.util.Log output to the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        System.out.println("== launcher activity: " + launcher);
        Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup();
        // This is null when the launch showed no dialog, and then nothing is printed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("== dialog shown: " + shadowOf(dialog).getTitle()
                    + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
