/*
 * Setup screen where the user enters login ID, auth code and password and chooses push
 * notifications, prefilled from the stored user info. Saving first checks Google Play Services,
 * then that no field is empty. It then stores the inputs and runs SendUserTask on a new thread,
 * passing it handler. handler either shows a network error dialog or decodes a JSON ResultDto. On
 * success it merges the server fields into the userInfoDto field that onClick just rebuilt, stores
 * it again and opens MainContentActivity. onResume and cancelling the Play Services dialog both
 * repeat the Play Services check.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.task.SendUserTask;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

/**
 * セットアップ画面.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {

	/** ログユーティリティ. */
	private OutputLog log = new OutputLog(SetUpActivity.class.getSimpleName());

	/** 保存ボタン. */
	private Button btnSave;

	/** メニューへボタン. */
	private Button btnMenu;

	/** 入力：ログインID. */
	private EditText loginId;

	/** 入力：認証コード. */
	private EditText authCd;

	/** 入力：パスワード. */
	private EditText password;

	/** 入力：プッシュ通知有無. */
	private CheckBox notificationCd;

	/** ユーザー情報. */
	private UserInfoDto userInfoDto;

	/** コンテキスト. */
	private Context context;

	/** アクティビティ. */
	private Activity activity;

	/** プログレスダイアログ. */
	static Dialog dialog = null;

	/** ユーザー関連処理結果.ハンドラー. */
	public Handler handler = new Handler() {
		// メッセージを受け取ったときの処理
		public void handleMessage(Message msg) {
			// 処理中ダイアログを終了する
			CommonDialogUtil.progressDialogEnd(dialog);
			// 確認ボタン
			String ok = getResources().getString(R.string.btnConfirmation);

			// ネットワークエラー
			if ("ERROR_NETWORK_500A".equals(msg.obj)) {
				// ネットワークエラーメッセージ
				String errMsg = getResources().getString(R.string.E500A);
				// Each of the four network codes maps to its own message resource; no navigation
				// follows, so the user stays here and can save again.
				CommonDialogUtil.showDialog(activity, null, errMsg, false, ok, null);
			} else if ("ERROR_NETWORK_502A".equals(msg.obj)) {
				// ネットワークエラーメッセージ
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, ok, null);
			} else if ("ERROR_NETWORK_503A".equals(msg.obj)) {
				// ネットワークエラーメッセージ
				String errMsg = getResources().getString(R.string.E503A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, ok, null);
			} else if ("ERROR_NETWORK_599A".equals(msg.obj)) {
				// ネットワークエラーメッセージ
				String errMsg = getResources().getString(R.string.E599A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, ok, null);
				// 通信成功
			} else {
				// Json文字列を取得する
				String returnValue = msg.obj.toString();
				// レスポンスJsonをJSONICにて解析する
				ResultDto resultDto = JSON.decode(returnValue, ResultDto.class);
				// 正常終了
				if (Const.ResultCd.SUCCESS.equals(resultDto.resultCd)) {
					// 学校名を保持しておく
					userInfoDto.schoolName = resultDto.schoolName;
					// UIDを保持しておく
					userInfoDto.uid = resultDto.uid;
					// スケジュール連携設定を保持する
					userInfoDto.scheduleFlg = resultDto.scheduleFlg;
					// 館内予約リンクの表示の有無を保持する
					userInfoDto.reserveViewFlg = resultDto.reserveViewFlg;
					// スケジュール（表形式）の表示の有無を保持する
					userInfoDto.scheduleTblViewFlg = resultDto.scheduleTblViewFlg;
					// リンクリストを保持する
					userInfoDto.customLinkList = resultDto.customLinkList;
					// 問い合わせ用電話番号リストを保持する
					userInfoDto.telData = resultDto.telData;
					// ユーザー情報をプロパティに保存する
					CommonUtil.setUserInfo(getApplicationContext(), userInfoDto);

					// メイン画面へ遷移する
					Intent intent = new Intent(context, MainContentActivity.class);
					// 遷移前の画面を破棄する
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// CLEAR_TOP removes any activities above an existing MainContentActivity in
					// the task. userInfoDto here is the instance built in onClick, so the server
					// fields sit beside the inputs just entered.
					startActivity(intent);

					// 業務エラー - クリティカルエラー
				} else if (Const.ResultCd.FATAL.equals(resultDto.resultCd)) {
					// A fatal business result shows the message text sent by the server, not a
					// local resource.
					CommonDialogUtil.showDialog(activity, null, resultDto.msg, false, ok, null);
					// それ以外のエラー
				} else {
					// ネットワークエラーメッセージ
					String errMsg = getResources().getString(R.string.E503A);
					// Any result code other than SUCCESS or FATAL reuses the E503A message.
					CommonDialogUtil.showDialog(activity, null, errMsg, false, ok, null);
				}
			}
		}
	};

	/** [OK]押下 */
	final DialogInterface.OnClickListener oclBtnOk = new DialogInterface.OnClickListener() {

		// Takes no action; it is the OK listener for the message shown when Play Services cannot
		// be resolved.
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/** GooglePlayServices確認ダイアログ - 選択「キャンセル」押下時. */
	final DialogInterface.OnCancelListener oclCheckPlayServices = new DialogInterface.OnCancelListener() {

		// While Play Services is still unavailable and user-resolvable, each cancel shows the
		// Google dialog again.
		public void onCancel(DialogInterface dialog) {
			// ストアによるアップデートを実行しない場合、再チェックを行う
			checkPlayServices();
		}
	};

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log.logD("ライフサイクル - onCreate");
		super.onCreate(savedInstanceState);
		// タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before this call; Android rejects window features
		// requested after the content is set.
		setContentView(R.layout.activity_main);

		//コンテキストの初期化
		context = getApplicationContext();
		// The Activity is kept separately from the application context because the dialogs shown
		// from handler are given this Activity.
		activity = this;

		// 初期設定を行う
		setInit();

	}
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		log.logD("ライフサイクル - onResume");
		// The check runs on every return to the foreground, including after coming back from the
		// store.
		super.onResume();
		// GooglePlayServicesが利用できるかチェックしてください.
		checkPlayServices();
	}

	/**
	 * 初期設定を行う.
	 */
	private void setInit() {

		// 保存ボタン系
		btnSave = findViewById(R.id.btnSave);
		// Both buttons share this Activity as listener; onClick tells them apart by reference.
		btnSave.setOnClickListener(this);
		btnMenu = findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);

		// 入力項目系
		loginId = findViewById(R.id.loginId);
		authCd = findViewById(R.id.authCd);
		password = findViewById(R.id.password);
		notificationCd = findViewById(R.id.notificationCd);

		//ユーザー情報がプロパティにあれば展開する
		UserInfoDto userInfoDto = CommonUtil.getUserInfo(getApplicationContext());
		// The field keeps whatever was loaded, possibly null. A non-null loginId is what marks the
		// user as already registered.
		this.userInfoDto = userInfoDto;
		if (userInfoDto != null && userInfoDto.loginId != null) {
			loginId.setText(userInfoDto.loginId);
			authCd.setText(userInfoDto.authCd);
			password.setText(userInfoDto.password);

			//プッシュ通知の設定がTrueならチェック
			if (Const.CheckBoxString.TRUE.equals(userInfoDto.notificationCd)) {
				// The flag is stored as a Const.CheckBoxString value; anything other than TRUE,
				// including null, leaves the box unchecked.
				notificationCd.setChecked(true);
			} else {
				notificationCd.setChecked(false);
			}
			//メニューを表示する
			btnMenu.setVisibility(View.VISIBLE);
		} else {
			// With no stored login the box starts checked and the menu button is hidden.
			notificationCd.setChecked(true);
			// ユーザー情報がない場合はメニューへ押せない様にしておく
			btnMenu.setVisibility(View.GONE);
		}

		//システムエラーやアプリエラーでこの画面に遷移した時のメッセージを表示
		Intent intent = getIntent();
		String message = intent.getStringExtra(Const.Key.MESSAGE);
		// The dialog shows only when both extras exist and are not both empty; for example, title
		// "" with message "x" is still shown.
		String title = intent.getStringExtra(Const.Key.TITLE);
		//表示済み（空文字で初期化済み）のメッセージは表示しない
		if (message != null && title != null && !("".equals(message) && "".equals(title))) {
			CommonDialogUtil.showDialog(this, title, message, false, getResources().getString(R.string.btnConfirmation), null);
			//表示したら初期化する
			intent.putExtra(Const.Key.TITLE, "");
			// The extras are overwritten with empty strings, so a later read of this same intent
			// skips the dialog.
			intent.putExtra(Const.Key.MESSAGE, "");
		}
	}

	/**
	 * GooglePlayServicesのインストールを事前にチェックします.
	 * 既にインストールされている場合trueを返します。
	 * @return 判定結果 (true:インストール済/false:未インストール)
	 */
	private boolean checkPlayServices() {
		log.logD("GooglePlayServicesのインストールチェック");
		// Google Play Servicesが利用可能かどうかチェックする
		final GoogleApiAvailability googleApiAvailability =  GoogleApiAvailability.getInstance();
		// Any result other than ConnectionResult.SUCCESS counts as unavailable.
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

		// 利用可能でない場合
		log.logD("resultCode : " + resultCode);
		if (resultCode != ConnectionResult.SUCCESS) {
			//インテントにより、ストアアプリを実行する
			if (googleApiAvailability.isUserResolvableError(resultCode)) {
				log.logD("チェック結果 : 未インストール　→　インストール画面へのダイアログ表示");
				// The Google error dialog is tied to request code GOOGLE_PLAY_SERVICES; cancelling
				// it goes to oclCheckPlayServices.
				googleApiAvailability.getErrorDialog(this, resultCode, Const.RequestCode.GOOGLE_PLAY_SERVICES,
						oclCheckPlayServices).show();
			// 対応不可能な場合
			} else {
				log.logD("チェック結果 : 対応不可能");
				// Errors the user cannot resolve get a plain E504A message whose OK does nothing.
				CommonDialogUtil.showDialog(this, null, getString(R.string.E504A), false, getString(R.string.btnOk), oclBtnOk);
			}
			// Both failure branches return false, which stops onClick from saving.
			return false;
		}

		log.logD("チェック結果 : インストール済");
		return true;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// 保存
		if (v == btnSave) {
			log.logD("『保存』ボタン押下時");
			//PLAYサービスのインストールが完了していなければ保存しない
			if (checkPlayServices()) {
				// Order matters: the Play Services check comes first, then input validation. The
				// progress dialog and request start only when both pass.
				if (checkInput()) {
					// プログレスダイアログを表示
					dialog = CommonDialogUtil.progressDialogStart(activity);
					// uid is the only field carried over from the previous info. School name,
					// flags and links stay unset until a successful response fills them.
					String uid = userInfoDto.uid;
					//一度クリア処理を行って新しく情報をセット
					userInfoDto = new UserInfoDto();
					//ログインIDをセットする
					userInfoDto.loginId = loginId.getText().toString();
					//認証コードをセットする
					userInfoDto.authCd = authCd.getText().toString();
					//パスワードをセットする
					userInfoDto.password = password.getText().toString();
					//プッシュ通知の有無をチェックする
					if (notificationCd.isChecked()) {
						// The TRUE/FALSE constants match the comparison setInit uses when
						// restoring the checkbox.
						userInfoDto.notificationCd = Const.CheckBoxString.TRUE;
					} else {
						userInfoDto.notificationCd = Const.CheckBoxString.FALSE;
					}
					//uidをセットする
					userInfoDto.uid = uid;

					// ユーザー情報をプロパティに保存する
					CommonUtil.setUserInfo(context, userInfoDto);
					// The inputs are stored before the request, so they persist even if it fails.
					// doInBackground is called directly on a plain Thread, and the outcome arrives
					// through handler.
					SendUserTask sendUserTask = new SendUserTask(context, userInfoDto, handler);
					// 別スレッドで実行する
					Runnable runnable = sendUserTask::doInBackground;
					// スレッドを実行
					new Thread(runnable).start();

				}
			}

		// メニュー
		} else if (v == btnMenu) {
			// The menu button is visible only when setInit found a stored login ID.
			log.logD("メニューへボタン押下時");
			// メイン画面へ遷移する
			startClearTopMainContentActivity();
		}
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

	/**
	 * 入力内容に誤りがないかチェックする.
	 * @return 判定結果 (true：問題なし/false：問題あり)
	 */
	public boolean checkInput() {

		// 受講生番号
		String traineesNo = getString(loginId);
		// パスワード
		String passWord = getString(password);
		// 学校コード
		String schoolCd = getString(authCd);

		// 受講生番号の未入力チェック
		if (traineesNo == null || "".equals(traineesNo)) {
			// Fields are checked in order login ID, password, then auth code. The first empty one
			// raises a long toast naming it and stops the check. A whitespace-only value passes.
			String err = getResources().getString(R.string.E0001);
			String itemName = getResources().getString(R.string.itemTraineesNo);
			// 未入力の場合エラーメッセージを出す
			viewErrMsg(getApplicationContext(), err, itemName);
			return false;
		}
		// パスワードの未入力チェック
		if (passWord == null || "".equals(passWord)) {
			String err = getResources().getString(R.string.E0001);
			String itemName = getResources().getString(R.string.itemPassWord);
			// 未入力の場合エラーメッセージを出す
			viewErrMsg(getApplicationContext(), err, itemName);
			return false;
		}

		// 学校コードの未入力チェック
		if (schoolCd == null || "".equals(schoolCd)) {
			String err = getResources().getString(R.string.E0001);
			String itemName = getResources().getString(R.string.itemSchoolCd);
			// 未入力の場合エラーメッセージを出す
			viewErrMsg(getApplicationContext(), err, itemName);
			return false;
		}

		return true;
	}

	/**
	 * EditTextの値をStringで取得する.
	 * @param editText EditText (EditText)
	 * @return EditTextの値 (String)
	 */
	public String getString(EditText editText) {
		// This overload takes an EditText, so it does not clash with Context.getString(int). It
		// returns null only if the view or its Editable is null, and an empty string for a blank
		// field.
		String text = null;
		// EditTextのnullチェック
		if (editText != null) {
			Editable edit = editText.getText();
			if (edit != null) {
				text = edit.toString();
			}
		}
		return text;
	}


	/**
	 * 引数より、メッセージの変換を行い画面に出力する.
	 * @param errMsg :エラーメッセージ (String)
	 * @param errReplaceStr :メッセージを変換する文字列 (String)
	 */
	private static void viewErrMsg(Context context, String errMsg, String... errReplaceStr) {
		// The message is built by setMessage and shown as a long toast on the given context.
		String err = setMessage(errMsg, errReplaceStr);
		Toast.makeText(context, err, Toast.LENGTH_LONG).show();
	}

	/**
	 * 引数より、メッセージの変換を行う.
	 * @param defMsg :エラーメッセージ (String)
	 * @param errReplaceStr :メッセージを変換する文字列 (String)
	 * @return 編集後のメッセージ (String)
	 */
	private static String setMessage(String defMsg, String... errReplaceStr) {
		// For each argument at index i, every "[i]" in the message is replaced by that argument.
		// For example, "Enter [0]" with "Password" becomes "Enter Password".
		String err = "";
		int i = 0;
		// メッセージを変換する文字列を繰り返す
		for (String para : errReplaceStr) {
			// 文字列を変換文字列に変換する
			String replace = "[" + i + "]";
			// The loop repeats the replacement until no "[i]" remains in the message.
			do {
				err = defMsg.replace(replace, para);
				defMsg = err;
			} while (0 <= defMsg.indexOf(replace));
			i++;
		}
		// defMsg holds the result after each pass; with no arguments the message comes back
		// unchanged.
		return defMsg;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Stored info is read again here, so it reflects any save made since setInit ran. With no
		// stored login ID, endDiarog is called; otherwise the app goes to the main screen.
		case KeyEvent.KEYCODE_BACK:
			// ユーザー情報からデータが消えていたら未入力扱い
			if (CommonUtil.getUserInfo(getApplicationContext()).loginId == null) {
				//入力情報なしの場合はここで終了ダイアログを表示する
				endDiarog();
			} else {
				//情報入力済みの場合
				startClearTopMainContentActivity();
			}
			// Returning true consumes Back, so the default back handling never runs.
			return true;
		}
		// Other keys are reported as unhandled without calling super.onKeyDown.
		return false;
	}

}
