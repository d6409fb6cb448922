/*
 * An in-app web page screen. onCreate reads a title and a URL from the launching Intent, sets up
 * the WebView and opens the page in one of three ways: with a session cookie when a JSESSIONID
 * extra is present, by POSTing the stored user info when VIEW_WEB_LOGIN_FLG is "1", or by a plain
 * load. On the cookie path, the first finished page is handed to a JavaScript bridge that looks
 * for a configured session-error code and, if it is found, runs GoLoginTask on a new thread. The
 * task's result reaches the main-thread Handler, which either loads a top URL built from
 * configuration or shows an error dialog. After that load, onPageFinished fills the login fields
 * on server-origin pages, with loginFlg, viewLoginFlg and the shared dialog field carrying state
 * between these callbacks.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.IOException;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.dto.WebLoginDto;
import jp.co.quatato.jikyo.android_ts9.task.GoLoginTask;
import jp.co.quatato.jikyo.android_ts9.util.AssetsManagement;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

/**
 * Webブラウザ画面のActivity
 *
 *
 */
public class WebBrowserActivity extends BaseActivity {

    /** ログ */
    private static OutputLog log = new OutputLog("WebBrowserActivity");
    /** アクティビティ */
    private Activity activity;

    /**
     * ダイアログ
     */
    private Dialog dialog;

    /** ログインフラグ */
    private boolean loginFlg;

    /** 表示ログインフラグ */
    private boolean viewLoginFlg;

    /**
     * Handlerの生成
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // msg.obj is either one of four fixed network-error strings or a JSON text; each error
        // branch ends the progress dialog and shows the matching resource message.
        @Override
        public void handleMessage(Message msg) {

            String btnConfirmation = getResources().getString(R.string.btnConfirmation);

            //エラー時処理
            if ("ERROR_NETWORK_500A".equals(msg.obj)) {

                CommonDialogUtil.progressDialogEnd(dialog);

                String message = getResources().getString(R.string.E500A);

                CommonDialogUtil.showDialog(activity, null, message, false, btnConfirmation, null);

            } else if ("ERROR_NETWORK_502A".equals(msg.obj)) {

                CommonDialogUtil.progressDialogEnd(dialog);

                String message = getResources().getString(R.string.E502A);

                CommonDialogUtil.showDialog(activity, null, message, false, btnConfirmation, null);

            } else if ("ERROR_NETWORK_503A".equals(msg.obj)) {

                CommonDialogUtil.progressDialogEnd(dialog);

                String message = getResources().getString(R.string.E503A);

                CommonDialogUtil.showDialog(activity, null, message, false, btnConfirmation, null);

            } else if ("ERROR_NETWORK_599A".equals(msg.obj)) {

                CommonDialogUtil.progressDialogEnd(dialog);

                String message = getResources().getString(R.string.E599A);

                CommonDialogUtil.showDialog(activity, null, message, false, btnConfirmation, null);

            } else {

                // Anything that is not one of the error strings is decoded as a ResultDto, so
                // msg.obj must be non-null JSON here.
                ResultDto resultDto = JSON.decode(msg.obj.toString(), ResultDto.class);

                if (Const.ResultCd.SUCCESS.equals(resultDto.resultCd)) {

                    WebView webView = findViewById(R.id.webviewinfo);

                    // The WebView history is cleared, and the page built by getTopURL from
                    // resultDto.value replaces what was shown before the re-login.
                    webView.clearHistory();

                    webView.loadUrl(Uri.parse(getTopURL(resultDto.value)).toString());

                    // The progress dialog is left open on success; the next onPageFinished sees
                    // this flag, fills the credentials and ends the dialog.
                    viewLoginFlg = true;

                } else if (Const.ResultCd.FATAL.equals(resultDto.resultCd)) {

                    CommonDialogUtil.progressDialogEnd(dialog);

                    CommonDialogUtil.showDialog(activity, null, resultDto.msg, false, btnConfirmation, null);
                } else {

                    // Any result code other than SUCCESS or FATAL falls back to the same message
                    // as the E503A network error.
                    CommonDialogUtil.progressDialogEnd(dialog);

                    String message = getResources().getString(R.string.E503A);

                    CommonDialogUtil.showDialog(activity, null, message, false, btnConfirmation, null);
                }
            }
        }
    };

    /** WEBビュークライアント */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {

            // Runs after every page load. While loginFlg is set, it first asks the page script to
            // pass its whole HTML to the isSessionError bridge.
            super.onPageFinished(view, url);

            //ログインフラグが、trueの場合
            if (loginFlg) {

                //セッション切れかどうかを確認する
                view.loadUrl("javascript:window.isSessionError.isSessionError(document.documentElement.outerHTML);");
            }

            //表示ログインフラグが、trueの場合
            if (viewLoginFlg) {

                // The flag is cleared at once, so only the first page that finishes after a
                // re-login gets the credentials and the I0006 message.
                viewLoginFlg = false;

                try {

                    // If reading the configuration throws IOException, both the field fill and the
                    // message are skipped, but the progress dialog is still ended below.
                    AssetsManagement assetsManagement = new AssetsManagement(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES);

                    //ログイン情報はサーバーホストと同じオリジンのページにのみ設定する
                    boolean serverPage = isServerUrl(url, assetsManagement.getProperty(Const.Key.URL_SERVER_HOST));

                    if (serverPage) {

                        UserInfoDto userInfoDTO = CommonUtil.getUserInfo(getApplicationContext());

                        //値はJavaScriptの文字列リテラルとしてエスケープして埋め込む
                        view.loadUrl("javascript:var x = document.getElementById('" + assetsManagement.getProperty("SEITO_NO_ID") + "').value=" + JSONObject.quote(userInfoDTO.loginId));

                        // The element IDs come from the config keys SEITO_NO_ID and PASSWORD_ID.
                        // JSONObject.quote wraps each value in double quotes and escapes it, so a
                        // password ab"c is injected as "ab\"c" and cannot close the literal early.
                        view.loadUrl("javascript:var y = document.getElementById('" + assetsManagement.getProperty("PASSWORD_ID") + "').value=" + JSONObject.quote(userInfoDTO.password));
                    } else {

                        log.logD("サーバーホスト以外のページのためログイン情報を設定しない");
                    }

                    // The assets are closed only after both the server check and the field fills
                    // have used the properties.
                    assetsManagement.closeAssets();

                    // The I0006 information dialog is shown only when the fields were actually
                    // filled.
                    if (serverPage) {

                        String message = getResources().getString(R.string.I0006);

                        CommonDialogUtil.showDialog(activity, null, message, false, getResources().getString(R.string.btnConfirmation), null);
                    }


                } catch (IOException e) {

                    log.logE("設定ファイル読み込みに失敗", e);
                }
            }

            log.logD("onPageFinished ; " + url);

            // The dialog is ended for every finished page, including the first page loaded by
            // setCookie or postUrl.
            CommonDialogUtil.progressDialogEnd(dialog);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Any load error ends the progress dialog and shows E512A with a fixed confirmation
            // label.
            CommonDialogUtil.progressDialogEnd(dialog);

            String messageText = getString(R.string.E512A);

            CommonDialogUtil.showDialog(activity, null, messageText, false, "確認", null);
        }
    };

    /**
     * アクティビティの初期処理を行う
     *
     * @param savedInstanceState 前処理の情報
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        // The activity is kept in a field so the Handler, the WebView clients and the bridge can
        // show dialogs on it.
        activity = this;

        Intent intent = getIntent();

        //アクティビティタイトルを取得
        String activityTitle = intent.getStringExtra("WEB_BROWSE_ACT_KEY_TITLE");

        //アクティビティURLを取得
        String activityUrl = intent.getStringExtra("WEB_BROWSE_ACT_KEY_URL");

        //アイコン非表示
        ImageView headerIcon = findViewById(R.id.headerIcon);
        headerIcon.setVisibility(View.GONE);

        //ヘッダータイトルを設定
        TextView headerTxt = findViewById(R.id.headerTxt);
        headerTxt.setText(activityTitle);
        //タイトル
        headerTxt.setTextSize(20.0f);

        //プログレスダイアログ表示
        dialog = CommonDialogUtil.progressDialogStart(this);

        // clearCache(true) also drops disk-cached files, so each visit fetches the pages fresh.
        WebView webView = findViewById(R.id.webviewinfo);
        webView.clearCache(true);
        webView.setWebViewClient(webViewClient);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // With multiple windows supported, links that ask for a new window reach onCreateWindow
        // instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                log.logD("新規のウィンドウを呼び出す");

                // The hit test describes the element under the last touch, and getExtra gives its
                // link URL.
                WebView.HitTestResult result = view.getHitTestResult();

                String url = result.getExtra();

                log.logD("URL：" + url);

                // A window that a script opens has no link under the finger, so no URL to hand on.
                if (url == null) {
                    return false;
                }

                Context context = view.getContext();

                Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // The link is handed to another app through ACTION_VIEW. Returning false tells the
                // WebView that no new window was created, so the current page stays as it is.
                context.startActivity(target);

                return false;
            }
        });

        // Remote debugging of the page content is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The extra key includes the trailing equals sign, so senders must use exactly that key.
        String jSessionId = intent.getStringExtra("JSESSIONID=");

        // Only the presence of the session ID is logged, never its value.
        log.logD("jSessionId：" + (jSessionId != null ? "****" : null));

        if (jSessionId != null) {

            // setCookie also loads activityUrl, so this branch has no separate load call.
            setCookie(webView, activityUrl, jSessionId);

            webView.addJavascriptInterface(new JavaScriptInterface(),"isSessionError");

            // Setting loginFlg makes onPageFinished run the session-error check once, through the
            // bridge registered under the name isSessionError.
            loginFlg = true;

        } else {

            String viewWebLoginFlg = intent.getStringExtra("VIEW_WEB_LOGIN_FLG");

            log.logD("viewWebLoginFlg：" + viewWebLoginFlg);

            // Only the exact string "1" selects the POST login; a missing or other value does a
            // plain GET.
            if ("1".equals(viewWebLoginFlg)) {

                UserInfoDto userInfoDTO = CommonUtil.getUserInfo(getApplicationContext());

                WebLoginDto webLoginDto = new WebLoginDto();

                webLoginDto.authCd = userInfoDTO.authCd;
                webLoginDto.deviceCd = userInfoDTO.deviceCd;
                webLoginDto.loginId = userInfoDTO.loginId;
                webLoginDto.notificationCd = userInfoDTO.notificationCd;
                webLoginDto.password = userInfoDTO.password;
                webLoginDto.terminalId = userInfoDTO.terminalId;
                webLoginDto.uid = userInfoDTO.uid;

                // The POST body is a single form field: userInfo= followed by the URL-encoded JSON
                // of WebLoginDto, which copies seven fields from the stored user info.
                String userInfo = "userInfo=" + Uri.encode(JSON.encode(webLoginDto));

                log.logD("userInfo：****");

                // After Uri.encode the body is plain ASCII, so getBytes yields the same bytes
                // under any default charset.
                webView.postUrl(activityUrl, userInfo.getBytes());

            } else {
                webView.loadUrl(activityUrl);
            }

            log.logD("activityUrl：" + activityUrl);
        }
    }

    /**
     * @param topUrl topUrl
     *
     * <p>
     *  トップURLを取得する
     * </p>
     *
     * @return トップURL
     */
    private String getTopURL(String topUrl) {

        // The URL is host + CommonUtil.setPath(context) + top method + topUrl + code method, in
        // that order. For example, parts A, P, T, V and C give APTVC. On IOException it returns
        // whatever was appended before the failure, possibly an empty string.
        StringBuilder strUrl = new StringBuilder();

        try {

            AssetsManagement assetsManagement = new AssetsManagement(this, Const.FileName.CONFIGURATION_PROPERTIES);

            //Webログインの場合
            strUrl.append(assetsManagement.getProperty(Const.Key.URL_SERVER_HOST));
            strUrl.append(CommonUtil.setPath(getApplicationContext(), assetsManagement.getProperty(Const.Key.DEFAULT_URL_SERVER_CONTEXT)));
            strUrl.append(assetsManagement.getProperty(Const.Key.URL_SERVER_METHOD_TOP));
            strUrl.append(topUrl);
            strUrl.append(assetsManagement.getProperty(Const.Key.URL_SERVER_METHOD_CD));

            assetsManagement.closeAssets();

        } catch (IOException e) {

            log.logE("設定ファイル読み込みに失敗", e);
        }

        log.logD("TopURL:" + strUrl);

        return strUrl.toString();
    }

    /**
     * URLがサーバーホストと同じオリジンかどうかを判定する
     *
     * @param url 判定するURL
     * @param serverHost サーバーホスト
     * @return 同じオリジンの場合true
     */
    private static boolean isServerUrl(String url, String serverHost) {

        // A missing URL or host counts as a different origin, so no credentials are filled.
        if (url == null || serverHost == null) {
            return false;
        }

        Uri page = Uri.parse(url);
        Uri server = Uri.parse(serverHost);

        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getPort() == server.getPort();
    }

    /**
     * ボタン押下処理
     * @param view ViewクラスのView
     */
    public void onButtonClick(View view) {

        log.logD("ボタン押下処理ID=" + view.getId());

        //「メニューへ」を押下した場合
        if (view.getId() == R.id.btnMenu) {

            log.logD("メニューへボタン押下時");

            startClearTopMainContentActivity();
        }
    }

    /**
     * @param webView WEBビュー
     * @param activityUrl アクティビティURL
     * @param jSessionId JSESSIONID
     *
     * <p>
     *  クッキーをセットする
     * </p>
     *
     */
    private void setCookie(WebView webView, String activityUrl, String jSessionId) {

        try {

            AssetsManagement assetsManagement = new AssetsManagement(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES);

            CookieManager cookieManager = CookieManager.getInstance();

            // All cookies and then all session cookies are removed, with no completion callback,
            // so the new JSESSIONID is the only session cookie set here.
            cookieManager.removeAllCookies(null);

            cookieManager.removeSessionCookies(null);

            cookieManager.setAcceptCookie(true);

            cookieManager.setAcceptThirdPartyCookies(webView, true);

            StringBuilder stringBuilder = new StringBuilder("JSESSIONID=");

            log.logD("WebviewにCookieを設定する");

            // This builds JSESSIONID=<id>;DOMAIN=<domain>;Path=/<path>;. Every slash is removed
            // from the setPath result first, so "/app/" becomes Path=/app.
            stringBuilder.append(jSessionId).append(";DOMAIN=");

            stringBuilder.append(assetsManagement.getProperty("COOKIE_DOMAIN"))
                    .append(";Path=/");

            stringBuilder.append(CommonUtil.setPath(getApplicationContext(), assetsManagement.getProperty(Const.Key.DEFAULT_COOKIE_PATH))
                    .replace("/", "")).append(";");

            // The secure and httponly attributes are added only when COOKIE_SSL_FLG is "1".
            if ("1".equals(assetsManagement.getProperty("COOKIE_SSL_FLG"))) {

                stringBuilder.append("secure;httponly;");
            }

            // The cookie is stored against the configured server host URL, not against
            // activityUrl.
            cookieManager.setCookie(assetsManagement.getProperty(Const.Key.URL_SERVER_HOST), stringBuilder.toString());

            assetsManagement.closeAssets();

            log.logD("WebviewにCookieを設定");

            // flush writes the cookie store to persistent storage before the page that needs the
            // cookie is requested.
            cookieManager.flush();

            webView.loadUrl(activityUrl);

        } catch (IOException e) {

            // On a configuration read failure, the cookie is not set and activityUrl is not
            // loaded.
            log.logE("設定ファイル読み込みに失敗");
        }
    }

    /**
     * セッションエラー判定用のJavaScriptインターフェース
     */
    class JavaScriptInterface {
        /**
         * Called by the page script with the page HTML; the WebView runs such bridge methods on
         * its own background thread, not the main thread.
         */
        @JavascriptInterface
        public void isSessionError(String value) {

            // Cleared first, so the check runs only once, even if the configuration cannot be
            // read.
            loginFlg = false;

            try {
                //assetsフォルダから設定ファイルを取得して、プロパティクラスに設定する。
                AssetsManagement assetsManagement = new AssetsManagement(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES);

                // A session error is detected when the SESSION_ERROR_CD value appears anywhere in
                // the HTML.
                if (value.indexOf(assetsManagement.getProperty("SESSION_ERROR_CD")) >= 0) {

                    dialog = CommonDialogUtil.progressDialogStart(activity);

                    GoLoginTask goLoginTask = new GoLoginTask(getApplicationContext(), handler);

                    Runnable runnable = () -> {
                        // doInBackground is called directly on a plain thread. The task was given
                        // the handler, whose handleMessage is where its results are processed.
                        goLoginTask.doInBackground();
                    };

                    new Thread(runnable).start();
                }

                // The assets are closed whether or not a re-login was started.
                assetsManagement.closeAssets();

            } catch (IOException e) {
                log.logE("設定ファイル読み込みに失敗", e);
            }
        }
    }
}
