/*
 * Shows a non-cancelable dialog on the current activity, then replaces both button handlers so the
 * listener's return value decides whether it closes.
 */
package rentebex.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import rentebex.listeners.AlertCallListener;
import rentebex.utils.Utils;

/**
 * A dialog on the current activity with a title, a content view and two buttons. A button whose
 * callback returns true closes it.
 */
public class Alert {

    protected AlertDialog dialog;

    public void show(String title, View content, String okText, String cancelText, final AlertCallListener listener) {
        dialog = new AlertDialog.Builder(Utils.getContext())
                .setTitle(title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null)
                .create();
        dialog.show();
        // Buttons exist only after show(), and a handler set this way stops the default
        // auto-dismiss.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or false return keeps the dialog open.
                if (Boolean.TRUE.equals(listener.onOk(Alert.this))) {
                    close();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(listener.onCannel(Alert.this))) {
                    close();
                }
            }
        });
    }

    public void close() {
        dialog.dismiss();
    }
}
