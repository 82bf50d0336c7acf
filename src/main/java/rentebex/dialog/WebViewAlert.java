package rentebex.dialog;

import android.webkit.WebView;

import rentebex.listeners.AlertCallListener;
import rentebex.utils.Utils;

/**
 * An Alert showing a web page, such as the privacy agreement.
 */
public class WebViewAlert extends Alert {

    public static WebViewAlert show(String url, String title, String okText, String cancelText, AlertCallListener listener) {
        WebView webView = new WebView(Utils.getContext());
        webView.loadUrl(url);
        WebViewAlert alert = new WebViewAlert();
        alert.show(title, webView, okText, cancelText, listener);
        return alert;
    }
}
