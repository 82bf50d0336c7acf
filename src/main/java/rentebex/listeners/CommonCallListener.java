/*
 * Outcome callback: success, or an error code and message.
 */
package rentebex.listeners;

public interface CommonCallListener {

    void onSuccess();

    void onError(int code, String msg);
}
