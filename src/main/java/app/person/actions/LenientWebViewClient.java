/*
 * WebViewClient whose page-load error callback does nothing and whose SSL error callback cancels
 * the request when a handler is supplied.
 */
package app.person.actions;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LenientWebViewClient extends WebViewClient {
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Certificate errors are never bypassed.
        if (sslErrorHandler != null) {
            // Cancelling makes the WebView stop loading the resource whose certificate failed.
            sslErrorHandler.cancel();
        }
    }
}
