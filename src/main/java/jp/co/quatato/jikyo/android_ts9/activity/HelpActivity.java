/*
 * Shows the help page in a WebView. onCreate opens a progress dialog, reads the help URL from the
 * configuration properties asset and loads it. The webViewClient field closes that same dialog
 * when the page finishes; on a load error it also closes it and shows an error message dialog. The
 * menu button returns to MainContentActivity through startClearTopMainContentActivity.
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

public class HelpActivity extends BaseActivity {

	/** ログ出力クラス */
	private final static OutputLog log = new OutputLog("HelpActivity");

	/** 待ち表示ダイアログ */
	private Dialog dialog;

	/** 自身のインスタンス */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// Kept so the anonymous WebViewClient can hand this activity to the error dialog; inside
		// that class, `this` is the client, not the activity.
		this.activity = this;

		// Assigned before loadUrl because the client callbacks close this dialog.
		dialog = CommonDialogUtil.progressDialogStart(this);

		// WebViewのキャッシュ削除
		WebView webview = new WebView(this);
		webview.clearCache(true);

		webview = findViewById(R.id.webviewhelp);
		webview.setWebViewClient(this.webViewClient);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebChromeClient(new WebChromeClient());
		try {
			webview.loadUrl(AssetsManagement.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES, Const.UrlLink.HELP));
		} catch (IOException e) {
			log.logE("設定ファイル読み込みに失敗", e);
		}
	}

	/**
	 * ボタン押下時サービス
	 * @param view ビュー
	 */
	public void onButtonClick(View view) {
		log.logD("ボタン押下処理ID=" + view.getId());
		if (view.getId() == R.id.btnMenu) {
			log.logD("メニューへボタン押下時");
			startClearTopMainContentActivity();
		}
	}

	/**
	 * Field initialisers run when the instance is built, so this client already exists when
	 * onCreate passes it to setWebViewClient.
	 */
	WebViewClient webViewClient = new WebViewClient() {

		/**
		 * ページのロードが終了した時に呼び出される処理
		 * @param view ビュー
		 * @param url URL
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// The progress dialog stays up until this callback or onReceivedError runs.
			super.onPageFinished(view, url);

			log.logD("onPageFinished ; " + url);

			// 待ち表示終了
			CommonDialogUtil.progressDialogEnd(dialog);
		}

		/**
		 * エラー発生時に呼び出される処理
		 * @param view ビュー
		 * @param errorCode エラーコード
		 * @param description エラー説明
		 * @param failingUrl 失敗したURL
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 待ち表示終了
			CommonDialogUtil.progressDialogEnd(dialog);

			// エラーダイアログ表示
			CommonDialogUtil.showDialog(activity,
					null,
					getString(R.string.E512A),
					false,
					"確認", null);
		}
	};
}
