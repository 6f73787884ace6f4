/*
 * Makes each link the WebView follows load inside that same view; returning true stops the default
 * handling.
 */
package app.ixlator.superservervpn.Util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //Load url in webView itself
        view.loadUrl(url);
        return true;
    }
}
