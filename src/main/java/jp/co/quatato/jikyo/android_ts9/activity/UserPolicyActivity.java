/*
 * Shows the terms page in a WebView, loaded from a URL in the configuration properties, with a
 * progress dialog until loading ends or fails. Missing permissions are requested once at creation,
 * and the results are checked in onPermissionsResult. Next always clears the stored user info. It
 * opens SetUpActivity only if checkPermission returns an empty list, and otherwise calls
 * nextError(false). Disagree asks for confirmation before moving the task to the back, and Back
 * calls endDiarog.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.util.AssetsManagement;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * 利用規約・免責事項画面.
 */
public class UserPolicyActivity extends BaseActivity {

	/** ログユーティリティ. */
	private static OutputLog log = new OutputLog(UserPolicyActivity.class.getSimpleName());

	/** プログレスダイアログ. */
	private Dialog dialog;

	/** アクティビティ. */
	private Activity activity;

	/** WebViewClientインスタンス. */
	WebViewClient webViewClient = new WebViewClient() {

		/*
		 * 通信完了
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// The progress dialog started in onCreate ends when a page finishes loading.
			super.onPageFinished(view, url);
			log.logD("onPageFinished ; " + url);
			// プログレスダイアログを非表示
			CommonDialogUtil.progressDialogEnd(dialog);
		}

		/*
		 * エラー発生時
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// プログレスダイアログを終了する
			CommonDialogUtil.progressDialogEnd(dialog);
			// メッセージ
			String message = getString(R.string.E512A);
			// 確認ボタン
			String OkMsg = "確認";
			// ダイアログを表示する
			CommonDialogUtil.showDialog(activity, null, message, false, OkMsg, null);

		}

	};
	// パーミッション要求ランチャー
	private final ActivityResultLauncher<String[]> requestPermissionsLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
					this::onPermissionsResult);

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log.logD("ライフサイクル - onCreate");
		super.onCreate(savedInstanceState);
		/** レイアウトをセットする. */
		setContentView(R.layout.activity_userpolicy);
		/** アクティビティ. */
		activity = this;
		/** プログレスダイアログ開始. */
		dialog = CommonDialogUtil.progressDialogStart(this);

		/** ウェブビューのキャッシュをクリアする. */
		WebView wv = new WebView(this);
		// This throwaway WebView exists only to clear the app's shared WebView cache, memory and
		// disk, before the terms page loads. It is destroyed right away.
		wv.clearCache(true);
		wv.destroy();

		/** ウェブビュー. */
		WebView webview = findViewById(R.id.webview_userpolicy);
		webview.setWebViewClient(webViewClient);
		// Overview mode together with a wide viewport scales the page to fit the screen width.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebChromeClient(new WebChromeClient());
		activity = this;
		try {
			// The URL comes from CONFIGURATION_PROPERTIES under USER_POLICY; a read failure is
			// only logged and no page is loaded.
			String url = AssetsManagement.getProperty(this, Const.FileName.CONFIGURATION_PROPERTIES,
					Const.UrlLink.USER_POLICY);
			// URLを呼び出す
			webview.loadUrl(url);
		} catch (IOException e) {
			log.logE("設定ファイル読み込みに失敗", e);
		}

		// パーミッションの権限付与
		List<String> permissions = checkPermission();
		// A non-empty list from checkPermission launches one multi-permission request, answered in
		// onPermissionsResult.
		if (permissions.size() > 0) {
			log.logD("permissions cnt="+permissions.size());
			requestPermissionsLauncher.launch(permissions.toArray(new String[0]));
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		log.logD("ライフサイクル - onResume");
		super.onResume();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		log.logD("ライフサイクル - onPause");
		super.onPause();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		log.logD("ライフサイクル - onStop");
		super.onStop();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		log.logD("ライフサイクル - onDestroy");
		super.onDestroy();
	}

	public void onButtonClick(View v) {
		//次へ押下
		if (v.getId() == R.id.btnNext) {
		log.logD("次へボタン押下時");
		//ユーザー情報をクリアする処理をかける
		CommonUtil.setUserInfo(this.getApplicationContext(), new UserInfoDto());

		// The stored info has already been cleared by this point, so SetUpActivity later sees no
		// login ID even when permissions are still missing.
		if (checkPermission().size() == 0) {
			nextProcess();
		} else {
			nextError(false);
		}

		//同意しない押下
		} else if (v.getId() == R.id.btnNoAgree) {
			// "Yes" moves the task to the back instead of finishing the Activity; "No" only
			// cancels the dialog.
			CommonDialogUtil.showDialog(this, null, null, "このアプリケーションを終了します。よろしいですか。", false, "はい", "いいえ",
					new DialogInterface.OnClickListener() {
						// はい
						public void onClick(DialogInterface dialog, int which) {
							//アプリをバックグラウンドへ移す
							moveTaskToBack(true);
						}
					},
					// いいえ
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ダイアログを終了する
							dialog.cancel();
						}
					}
			);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//終了ダイアログを表示する
			endDiarog();
			// Back is consumed here and never reaches the default handler.
			return true;
		}
		return false;
	}

	/**
	 * ログイン系画面への遷移処理を行う.
	 */
	private void nextProcess() {
		// インテント生成
		Intent intent = new Intent(this, SetUpActivity.class);
		//遷移前の画面を破棄する
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP returns to an existing SetUpActivity in the task, removing the activities
		// above it.
		startActivity(intent);
	}

	// 権限付与リクエストのコールバック
	private void onPermissionsResult(Map<String, Boolean> results) {
		for (String permission : REQUIRED_PERMISSIONS) {
			// Permissions absent from the results are skipped, and the first denial calls
			// nextError(false) and stops. When all are granted nothing else happens, and the user
			// still has to press Next.
			if(results == null || results.get(permission) == null) continue;
			log.logD("permission="+permission+" result="+results.get(permission));
			if(!Boolean.TRUE.equals(results.get(permission))) {
				// パーミッションが許可されなかった場合はエラー処理へ
				nextError(false);
				return;
			}
		}
	}
}
