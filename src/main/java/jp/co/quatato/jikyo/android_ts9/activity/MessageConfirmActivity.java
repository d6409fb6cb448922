/*
 * Shows the text of one message passed in the intent. When the device is online, it runs
 * ConfirmMessageTask on a new thread with a request built from credentials and the message id. The
 * progress dialog opened in onCreate is closed by the handler once the task replies, or straight
 * away when offline. On success the handler only logs; on failure it shows a dialog. msgCd and
 * title are kept only so that btnConfirm can reopen MessageActivity with them.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.SendMessageDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.task.ConfirmMessageTask;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.NetworkUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

/**
 * <p>概要 : MessageConfirmActivityクラス</p>
 * <p>機能 : メッセージ詳細画面</p>
 */
public class MessageConfirmActivity extends BaseActivity {

	/** ログ出力クラス */
	private OutputLog log = new OutputLog("MessageDetailActivity");

	/**コンテキスト*/
	private Context context;

	/**アクティビティ*/
	private Activity activity;

	/**送信対象のメッセージ識別コード*/
	private String msgCd;

	/**送信対象のメッセージID*/
	private String msgId;

	/**遷移元メッセージ画面タイトル*/
	private String title;

	/**ダイアログ*/
	private Dialog dialog;

	/**
	 * <p>
	 * 概要 : ハンドラ
	 * </p>
	 * <p>
	 * 機能[処理] : Handlerをオーバーライド
	 * </p>
	 */
	public Handler handler = new Handler() {
		// Uses the same marker and result-code checks as the message screen's handler, but a
		// success reply changes nothing on screen.
		@Override
		public void handleMessage(android.os.Message msg) {

			// ダイアログ解除
			CommonDialogUtil.progressDialogEnd(dialog);
			String okMessage = getResources().getString(R.string.btnConfirmation);

			// 通信結果を確認
			if ("ERROR_NETWORK_500A".equals(msg.obj)) {
				// 500エラーの場合
				String message = getResources().getString(R.string.E500A);
				CommonDialogUtil.showDialog(activity, null, message, false, okMessage, null);

			} else if ("ERROR_NETWORK_502A".equals(msg.obj)) {
				// 502エラーの場合
				String message = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(activity, null, message, false, okMessage, null);

			} else if ("ERROR_NETWORK_503A".equals(msg.obj)) {
				// 503エラーの場合
				String message = getResources().getString(R.string.E503A);
				CommonDialogUtil.showDialog(activity, null, message, false, okMessage, null);

			} else if ("ERROR_NETWORK_599A".equals(msg.obj)) {
				// 599エラーの場合
				String message = getResources().getString(R.string.E599A);
				CommonDialogUtil.showDialog(activity, null, message, false, okMessage, null);

			} else {
				// 応答データがある場合
				// JSONデータ変換
				ResultDto dto = JSON.decode(msg.obj.toString(), ResultDto.class);

				// An empty resultCd is treated as success as well as SUCCESS.
				if (Const.ResultCd.SUCCESS.equals(dto.resultCd) || "".equals(dto.resultCd)) {

					log.logD("既読処理は正常終了");

				} else if (Const.ResultCd.FATAL.equals(dto.resultCd)) {
					// 致命的エラーの場合は応答メッセージを表示
					CommonDialogUtil.showDialog(activity, null, dto.msg, false, okMessage, null);

				} else {
					// それ以外の場合
					String message = getResources().getString(R.string.E503A);
					// Any code other than success, empty or FATAL shows the same text as the 503
					// network marker.
					CommonDialogUtil.showDialog(activity, null, message, false, okMessage, null);
				}
			}
		}
    };

	/**
	 * The progress dialog is opened before the network check, so each path must close it: the
	 * handler does so after the task replies, and the offline branch does so at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_confirm);

		Intent intent = getIntent();

		// 対象メッセージ識別コード
		msgCd = intent.getStringExtra("MESSAGE_DETAIL_ACT_KEY_MSG_CD");

		// 対象メッセージID
		msgId = intent.getStringExtra("MESSAGE_DETAIL_ACT_KEY_MSG_ID");

		// 対象メッセージ内容
		String msg = intent.getStringExtra("MESSAGE_DETAIL_ACT_KEY_CONTENT");

		// ヘッダタイトル設定
		title = intent.getStringExtra("MESSAGE_DETAIL_ACT_KEY_TITLE");

		//コンテキスト取得・設定
		context = getApplicationContext();

		//アクティビティ設定
		activity = this;

		// ダイアログ表示
		dialog = CommonDialogUtil.progressDialogStart(this);

		// 画面に設定
		TextView textForm = findViewById(R.id.headerTxt);
		textForm.setText(title);

		TextView message = findViewById(R.id.detailMessageTxt);
		message.setText(msg);

		// ネットワークチェック
		boolean isOnline = NetworkUtil.isOnline(this);
		// ネットワーク接続の確認
		if(isOnline){
			// 接続ありの場合
			log.logD("ネットワーク接続あり");
			// 既読化
			ConfirmMessageTask confirmMessageTask = new ConfirmMessageTask(context, getSendDto(msgId), handler);

			// doInBackground runs directly on a plain new thread; the reply comes back through
			// handler, which was passed to the task.
			Runnable r = confirmMessageTask::doInBackground;
			new Thread(r).start();

		} else {
			// 接続なしの場合
			log.logE("ネットワーク接続無し");
			// No task runs when offline, so the handler never closes the dialog; it is closed here
			// before the error dialog appears.
			CommonDialogUtil.progressDialogEnd(dialog);
			CommonDialogUtil.showDialog(this, "", getResources().getString(R.string.E502A), false, "確認", null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_message, menu);
		return true;
	}

	/**
	 * action_settings is consumed with no action; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * <p>
	 * 概要 :	送信用DTOを設定<br/>
	 * </p>
	 */
	private SendMessageDto getSendDto(String messageId) {

		// 送信データを設定
		SendMessageDto dto = new SendMessageDto();

		// Only the credentials and the message id are set here, without the processCd, messageType
		// or message that the message screen's request carries.
		UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);
		dto.authCd = userInfoDto.authCd;						// 認証コード
		dto.loginId = userInfoDto.loginId;						// ログインID
		dto.password = userInfoDto.password;					// パスワード
		dto.messageId = messageId;								// 送信対象メッセージID

		return dto;
	}

	/**
	 * <p>概要 : ボタン押下時の処理</p>
	 * <p>機能 : ボタン押下時の処理を行う。</p>
	 *
	 * @param v ：v viewタグ情報
	 */
	public void onButtonClick(View v) {

		// どのボタンが押されたかを確認
		log.logD("ボタン押下処理ID=" + v.getId());
		// btnMenu and btnConfirm are the only ids that act; any other id is just logged.
		if (v.getId() == R.id.btnMenu) {
			log.logD("メニューへボタン押下時");
			startClearTopMainContentActivity();

		} else if (v.getId() == R.id.btnConfirm) {
			log.logD("メッセージに戻るボタン押下時");
			// Opens MessageActivity with the same two extras its onCreate reads, so it shows the
			// list for the same code and title.
			Intent intent = new Intent(activity, MessageActivity.class);
			intent.putExtra("MESSAGE_ACT_KEY_CD", msgCd);
			intent.putExtra("MESSAGE_ACT_KEY_TITLE", title);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the screen was opened with transitions_gcm set to GCM, back first calls the base
		// class helper and then still runs the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			// 押下時アクション
			if ("GCM".equals(intent.getStringExtra("transitions_gcm"))) {
				log.logD("戻るボタン - GCMより遷移した場合");
				startClearTopMainContentActivity();
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
