/*
 * Called when something closes, such as StartInit's start page.
 */
package rentebex.listeners;

public interface CommonCloseListener {

    void onClose();
}
