// Stand-in for the device's web view engine behind android.webkit.WebView, which Robolectric lacks (its shadow records
// the URL and loads nothing): the page is loaded as a browser loads it, following its redirects (the JVM's hosts file
// leads them to the backend replacement), and on the main thread the client hears onPageStarted and onPageFinished with
// the URL where the load ended. It draws nothing and runs no script. Not the platform's code. Installed as a
// Robolectric shadow with @Config(shadows = ShadowWebView.class).
package com.quadania.device;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(WebView.class)
public class ShadowWebView extends org.robolectric.shadows.ShadowWebView {
    @RealObject
    private WebView view;

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        new Thread(() -> {
            String at = url;
            try {
                for (int hops = 0; hops < 20; hops++) {   // a browser's count of redirects
                    HttpURLConnection c = (HttpURLConnection) new URL(at).openConnection();
                    c.setInstanceFollowRedirects(false);  // each one followed here, from https to http too
                    if (headers != null) headers.forEach(c::setRequestProperty);
                    int status = c.getResponseCode();
                    String next = c.getHeaderField("Location");
                    c.disconnect();
                    if (status / 100 != 3 || next == null) break;
                    at = new URL(new URL(at), next).toString();
                }
            } catch (IOException e) {
                // the page fails where the load stood: it finishes there, as a browser's error page does
            }
            String end = at;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getWebViewClient() == null) return;
                getWebViewClient().onPageStarted(view, end, null);
                getWebViewClient().onPageFinished(view, end);
            });
        }, "webview").start();
    }
}
