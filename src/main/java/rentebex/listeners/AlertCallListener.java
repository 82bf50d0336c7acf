package rentebex.listeners;

import rentebex.dialog.Alert;

/**
 * Buttons of an Alert. Returning true closes the dialog.
 */
public interface AlertCallListener {

    Boolean onOk(Alert alert);

    Boolean onCannel(Alert alert);
}
