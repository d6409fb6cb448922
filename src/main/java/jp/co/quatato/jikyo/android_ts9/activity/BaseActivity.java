/*
 * Shared base for the app's screens. It offers an exit confirmation dialog, a return to
 * MainContentActivity that clears the activities above it, an error dialog that opens this app's
 * system settings page, and a check that returns the required permissions not yet granted.
 * onResume and onNewIntent read the "data" and "transitions_gcm" string extras to log how the
 * screen was reached. An incoming intent whose "data" extra is "GCM" relaunches
 * MainContentActivity, tagged with "transitions_gcm".
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

public class BaseActivity extends ComponentActivity {

	/** ログ出力 */
	private static OutputLog log = new OutputLog("BaseActivity");
	
	/** パーミッション設定 */
	protected static final String[] REQUIRED_PERMISSIONS = new String[] {
			// 通知に必要
			Manifest.permission.POST_NOTIFICATIONS,
			// 電話状態処理に必要
			Manifest.permission.READ_PHONE_STATE,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 終了ダイアログ
	 */
	public void endDiarog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("アプリケーションの終了");
		dialog.setMessage("アプリケーションを終了してよろしいですか？");

		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// finish closes this activity, then moveTaskToBack(true) sends the whole task to
				// the background so the app leaves the screen.
				finish();
				moveTaskToBack(true);
			}
		});

		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 処理なし
			}
		});
		dialog.show();
	}

	/**
	 * アプリケーション復帰時に呼び出される処理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This class never calls setIntent, so getIntent keeps returning the launching intent and
		// a later onNewIntent does not change which branch is logged here.
		if ("GCM".equals(getIntent().getStringExtra("data"))) {
			log.logD("ライフサイクル - GCMより遷移した場合");
		} else if ("GCM".equals(getIntent().getStringExtra("transitions_gcm"))) {
			log.logD("ライフサイクル - GCMから呼び出された後の遷移");
		} else {
			log.logD("ライフサイクル - その他");
		}
	}

	/**
	 * 新しいIntentを受け取った時に呼び出される処理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log.logD("Activity onNewIntent");
		if ("GCM".equals(intent.getStringExtra("data"))) {
			log.logD("ライフサイクル - GCMより遷移した場合");
			// With FLAG_ACTIVITY_CLEAR_TOP, if MainContentActivity is already in the stack, the
			// activities above it are finished; the "transitions_gcm" extra lets onResume log this
			// as the step after a GCM launch.
			Intent intent2 = new Intent(BaseActivity.this, MainContentActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("transitions_gcm", "GCM");
			startActivity(intent2);
		} else {
			log.logD("ライフサイクル - その他");
		}
	}

	public void startClearTopMainContentActivity() {
		Intent intent = new Intent(this, MainContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 次のエラー処理
	 */
	protected void nextError(boolean finishFlg) {
		// OK only dismisses; the settings screen is opened in the dismiss listener, so it runs
		// however the dialog closes, whether by OK, back key or outside tap.
		showDialog2(this,
				getString(R.string.I0107),
				getString(R.string.btnOk),
				new DialogInterface.OnClickListener() {
					// ok
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				(DialogInterface dialog1) -> {
					// dismiss
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// アプリ終了
					if (finishFlg) {
						finish();
					}
				});
	}

	private static AlertDialog showDialog2(Activity activity,
			String message,
			String okString,
			DialogInterface.OnClickListener onOkClickListener,
			DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog.Builder build = new AlertDialog.Builder(activity);
		return build.setMessage(message)
				.setPositiveButton(okString, onOkClickListener)
				.setOnDismissListener(onDismissListener)
				.show();
	}

	/**
	 * パーミッション確認
	 * @return permissionList
	 */
	protected List<String> checkPermission() {
		// An empty list means every required permission is granted, or only POST_NOTIFICATIONS is
		// missing on a device below API 33.
		List<String> permissionList = new ArrayList<String>();
		for (String permission : REQUIRED_PERMISSIONS) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				log.logD("permission add=" + permission);
				// SDKバージョン33未満なら通知権限は求めない
				if (permission == Manifest.permission.POST_NOTIFICATIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					log.logD("permission not add=" + permission);
				} else {
					permissionList.add(permission);
				}
			}
		}
		return permissionList;
	}
}
