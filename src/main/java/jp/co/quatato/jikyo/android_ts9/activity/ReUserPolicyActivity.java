/*
 * Shows the user policy page in a WebView, reading the page address from the configuration
 * properties asset. A progress dialog opened in onCreate stays up until the WebView client reports
 * that loading finished or failed. The client closes the dialog in both cases and, on a failure,
 * shows an error dialog. The menu button returns to the main content screen.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.util.AssetsManagement;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * ユーザー規約画面<BR>
 *
 */
public class ReUserPolicyActivity extends BaseActivity {

	/** ロギングクラス */
	private static OutputLog log = new OutputLog("ReUserPolicyActivity");

	/* 自身画面の参照格納 */
	private Activity activity;

	/**
	 * Opened in onCreate before any URL is loaded, so both WebView callbacks always have a dialog
	 * to close.
	 */
	private Dialog dialog;


	/**
	 * Web画面の読み込み完了時・エラー時のイベントリスナー
	 */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            log.logD("onPageFinished ; " + url);
        	// Runs when the page finishes, which ends the progress dialog for a successful load.
        	CommonDialogUtil.progressDialogEnd(dialog);
		}
        // Closes the progress dialog first, then shows the E512A message with a single confirm
        // button and no title.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
        	// プログレス
        	CommonDialogUtil.progressDialogEnd(dialog);

        	// エラーダイアログ表示
			CommonDialogUtil.showDialog(activity, null, getString(R.string.E512A), false, "確認", null);
        }
    };

	/**
	 * onCreate
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウト設定
		setContentView(R.layout.activity_re_user_policy);

		// 自身画面の参照格納
		activity = this;

		// プログレス開始
		dialog = CommonDialogUtil.progressDialogStart(this);

		// キャッシュクリア
		WebView webView = new WebView(this);
		// clearCache(true) also deletes disk files, and the WebView cache is shared across the
		// app. A throwaway instance is enough to clear it, so the policy page is fetched fresh.
		webView.clearCache(true);

		// WebView取得設定
		WebView wv = findViewById(R.id.webview_reuserpolicy);
		wv.setWebViewClient(webViewClient);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
        wv.setWebChromeClient(new WebChromeClient());


		// If the property cannot be read, the IOException is only logged and no URL is loaded.
		try {
			String userPolicyUrl = AssetsManagement.getProperty(
				this.getApplicationContext(),
				Const.FileName.CONFIGURATION_PROPERTIES,
				Const.UrlLink.USER_POLICY);
			wv.loadUrl(userPolicyUrl);
		} catch(IOException e) {
            log.logE("設定ファイル読み込みに失敗",e);

        }

	}

	/**
	 * ボタン押下処理<BR>
	 *
	 * @param view 画面項目イベントオブジェクト
	 */
	public void onButtonClick(View view) {
    	log.logD("ボタン押下処理ID=" + view.getId());

    	// Only the menu button is handled; any other view id is just logged.
    	if (view.getId() == R.id.btnMenu) {
    		log.logD("メニューへボタン押下時");

    		// メニュー画面へ遷移
    		startClearTopMainContentActivity();
    	}

	}


}
