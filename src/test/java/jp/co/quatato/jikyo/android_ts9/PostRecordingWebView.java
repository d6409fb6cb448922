package jp.co.quatato.jikyo.android_ts9;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's ShadowWebView records loadUrl but not postUrl or the switch for inspecting web
 * contents remotely; this records them too.
 */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    public static Boolean webContentsDebugging;
    public String lastPostUrl;
    public byte[] lastPostData;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        webContentsDebugging = enabled;
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = postData;
    }
}
