/*
 * Shows the message list for one message code and lets the user send a reply. onCreate reads the
 * code and title from the launching intent. init then opens a progress dialog and runs
 * GetMessageTask on a new thread, and the task reports back through handler. The handler closes
 * the dialog and turns network error markers into dialogs; otherwise it decodes the JSON reply,
 * rebuilding the rows after a fetch or calling init again after a send. sendMsgFlg tells the
 * handler which kind of reply is pending, and messageMap links generated view ids to row data for
 * onClick.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.ResultMessageDto;
import jp.co.quatato.jikyo.android_ts9.dto.SendMessageDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.task.GetMessageTask;
import jp.co.quatato.jikyo.android_ts9.task.SendMessageTask;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.NetworkUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

/**
 * <p>概要 : MessageActivityクラス</p>
 * <p>機能 : メッセージ画面</p>
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/** ログ出力クラス */
	private OutputLog log = new OutputLog(MessageActivity.class.getSimpleName());

	/**コンテキスト*/
	private Context context;

	/**アクティビティ*/
	private Activity activity;

	/**メッセージ情報*/
	private Map<Integer, ResultMessageDto> messageMap;

	/**送信対象のメッセージ識別コード*/
	private String msgCd;

	/**メッセージ画面タイトル*/
	private String title;

	/**送信用メッセージ*/
	private EditText editText;

	/**メッセージ送信フラグ*/
	private boolean sendMsgFlg;

	/**最外のレイアウト*/
	private LinearLayout backgroundLayout;

	/**入力メソッドマネージャ*/
	private InputMethodManager inputMethodManager;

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
		// Runs on the looper of the thread that built the activity, so view and dialog calls here
		// are allowed while the tasks run on their own threads.
		@Override
		public void handleMessage(android.os.Message msg) {

			// ダイアログ解除
			CommonDialogUtil.progressDialogEnd(dialog);
			// The same button label is used for every dialog this handler shows.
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
				// Any msg.obj other than these four markers falls to the JSON branch, which calls
				// toString on it, so the task must hand over a non-null reply body.
				CommonDialogUtil.showDialog(activity, null, message, false, okMessage, null);

			} else {
				// 応答データがある場合
				// JSONデータ変換
				ResultDto dto = JSON.decode(msg.obj.toString(), ResultDto.class);

				// An empty resultCd counts as success too. After a send, the flag is cleared
				// before init so that the reload's fetch reply takes the list branch instead of
				// calling init again.
				if (Const.ResultCd.SUCCESS.equals(dto.resultCd) || "".equals(dto.resultCd)) {

					// 成功の場合
					if (sendMsgFlg) {
						// 送信の場合
						sendMsgFlg = false;
						// 画面を再描写
						init();

					} else {
						// 一覧取得の場合
						addItem(dto.messageList, dto.kakukomiUmu);
					}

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
	 * The extras must be read before init, because init's request uses msgCd as its message type.
	 * context and activity must also be set first, since init passes them to the dialog and the
	 * task.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		Intent intent = getIntent();

		// 対象メッセージ識別コード
		msgCd = intent.getStringExtra("MESSAGE_ACT_KEY_CD");
		log.logD("表示対象メッセージコード：" + msgCd);

		// ヘッダタイトル設定
		title = intent.getStringExtra("MESSAGE_ACT_KEY_TITLE");
		// title is kept in a field so it can be passed on to the confirm screen when a row is
		// tapped.
		TextView textForm = findViewById(R.id.headerTxt);
		textForm.setText(title);

		//コンテキスト取得・設定
		context = getApplicationContext();

		//アクティビティ設定
		activity = this;

		// 初期化処理
		init();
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
	 * <p>概要 : 項目追加処理</p>
	 * <p>機能 : 画面に項目を追加する</p>
	 *
	 * @param items 引数
	 * @param editFlg 送信フラグ（1：送信可   それ以外：送信不可）
	 */
	private void addItem(List<ResultMessageDto> items, String editFlg) {

		// Only the exact string 1 shows the input area; null or any other value hides it.
		LinearLayout editArea = findViewById(R.id.editArea);
		if("1".equals(editFlg)){
			// 送信可の場合は、入力領域を表示
			editArea.setVisibility(View.VISIBLE);

		}else {
			// 送信不可の場合は、入力領域を非表示
			editArea.setVisibility(View.GONE);
		}

		// 領域取得
		LinearLayout msgArea = findViewById(R.id.msgArea);
		//既存項目をクリア
		msgArea.removeAllViews();

		// items must be non-null for this loop. The rows are rebuilt from nothing, and messageMap
		// is replaced by init before each fetch, so ids from old rows drop out.
		for (ResultMessageDto dto : items) {
			// メッセージ生成
			LinearLayout mess = makeMessage(dto);

			// makeMessage as shown always returns a layout or throws, so every row in items is
			// added.
			if(mess != null){
				// メッセージ追加
				msgArea.addView(mess);
				// Row taps go to this activity's onClick, which finds the row's data in messageMap
				// by the id set just below.
				mess.setOnClickListener((View.OnClickListener) activity);

				// 画面IDを生成
				int viewId = View.generateViewId();
				// 要素にIDを設定
				mess.setId(viewId);

				// IDとデータのマップを作成
				messageMap.put(viewId, dto);
			}
		}

		//フォーカス設定
		final ScrollView scrollView = findViewById(R.id.scrollView);
		// Posting waits until the new rows are laid out, so fullScroll moves to the real top and
		// shows the first row.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				//スクロールを行う
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Handles both the send button and row taps. A row is recognised only by its id being present
	 * in messageMap.
	 */
	@Override
	public void onClick(View view) {
		log.logD("メッセージ押下処理：インデックス=" + view.getId());
		if(view.getId() == R.id.btnSendMessage){
			// 送信ボタンの場合
			log.logD("送信ボタン押下時");

			// ネットワークチェック
			boolean isOnline = NetworkUtil.isOnline(this);
			// ネットワーク接続の確認
			if (isOnline) {
				// 接続ありの場合
				log.logD("ネットワーク接続あり");
				// editText is assigned in init, so init must have run before this click can be
				// handled, as onCreate ensures.
				String message = editText.getText().toString();

				// 送信対象文字列があるかどうか
				if (isSend(message)) {

					// Text that contains any surrogate char is refused with a dialog, and no
					// request is sent.
					if (isContainEmoji(message)){
						log.logD("絵文字が含まれているためアラートを表示");
						CommonDialogUtil.showDialog(this, "", getResources().getString(R.string.E601A), false, "確認", null);
					} else {
						log.logD("メッセージを送信");
						// Set before the task starts, so the handler treats the coming reply as a
						// send result and reloads the list.
						sendMsgFlg = true;

						// ダイアログ表示
						dialog = CommonDialogUtil.progressDialogStart(activity);

						// 送信
						SendMessageTask sendMessageTask = new SendMessageTask(context, getSendDto("", msgCd, message), handler);

						// doInBackground runs directly on a plain new thread; the task was given
						// handler, which processes its reply on the UI side.
						Runnable r = sendMessageTask::doInBackground;
						new Thread(r).start();
					}

				} else {
					// 文字列がない場合
					log.logD("送信対象メッセージが無いため送信しない");
				}

			} else {
				// 接続なしの場合
				log.logE("ネットワーク接続無し");
				// Being offline shows the same text as the 502 network marker.
				CommonDialogUtil.showDialog(this, "", getResources().getString(R.string.E502A), false, "確認", null);
			}

		}else {
			// それ以外の場合（メッセージ内容押下時）
			// 編集フォーカスを外す
			editFocusOut();

			// Any view not registered by addItem only loses the edit focus above and is otherwise
			// ignored.
			if(messageMap.containsKey(view.getId())){
				ResultMessageDto dto = messageMap.get(view.getId());

				// 画面遷移
				if("1".equals(dto.kakuninTaishouFlg)){
					// 確認対象フラグが「1」の場合のみ、詳細画面に遷移
					log.logD("確認フラグONのため詳細画面に遷移");

					// The confirm screen gets msgCd and title so that its back-to-message button
					// can reopen this screen, plus the id and text of the tapped message.
					Intent intent = new Intent(activity, MessageConfirmActivity.class);
					intent.putExtra("MESSAGE_DETAIL_ACT_KEY_MSG_CD", msgCd);
					intent.putExtra("MESSAGE_DETAIL_ACT_KEY_MSG_ID", dto.messageId);
					intent.putExtra("MESSAGE_DETAIL_ACT_KEY_CONTENT", dto.message);
					intent.putExtra("MESSAGE_DETAIL_ACT_KEY_TITLE", title);
					startActivity(intent);

				}else{
					log.logD("確認フラグOFFのため詳細画面に遷移しない");
				}
			}
		}
	}

	/**
	 * <p>
	 * 概要 :	送信用DTOを設定<br/>
	 * </p>
	 */
	private SendMessageDto getSendDto(String messageId, String messageType ,String message) {

		// 送信データを設定
		SendMessageDto dto = new SendMessageDto();

		// Both the fetch and the send build their request here. messageId is always empty from
		// this class, and messageType carries msgCd; the fetch passes an empty message and the
		// send passes the typed text. Credentials are read again on each call.
		UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);
		dto.authCd = userInfoDto.authCd;						// 認証コード
		dto.loginId = userInfoDto.loginId;						// ログインID
		dto.password = userInfoDto.password;					// パスワード
		// processCd is fixed to 1 for both the fetch and the send.
		dto.processCd = "1";									// 処理コード
		dto.messageId = messageId;								// メッセージID
		dto.messageType = messageType;							// 送信対象メッセージ識別コード
		dto.message = message;									// 送信メッセージ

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
		// Only btnMenu acts; any other button id is just logged.
		if (v.getId() == R.id.btnMenu) {
			log.logD("メニューへボタン押下時");
			startClearTopMainContentActivity();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the screen was opened with transitions_gcm set to GCM, back first calls the base
		// class helper and then still runs the default back handling. Otherwise back behaves as
		// usual.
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

	/**
	 * Activity receives only the touches that no view consumed. Returning true marks the touch as
	 * handled after the keyboard is hidden.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		//編集フォーカス外す
		editFocusOut();
		return true;
	}

	/**
	 * <p>
	 * 概要 :  メッセージ要素を設定
	 * </p>
	 *
	 * @param dto 引数
	 */
	private LinearLayout makeMessage(ResultMessageDto dto) {

		// メッセージ要素を生成
		log.logD("メッセージ要素を作成");

		// メッセージ要素全体を囲むViewを作成
		LinearLayout layout = new LinearLayout(new ContextThemeWrapper(MessageActivity.this, R.style.mainContentRow));
		// The row background comes from dto.background, a hex colour without the leading #. For
		// example, FFFFFF becomes #FFFFFF. Color.parseColor throws on anything it cannot parse.
		layout.isClickable();
		layout.setGravity(Gravity.CENTER_VERTICAL);

		// 背景色を設定
		layout.setBackgroundColor(Color.parseColor( "#" + dto.background));

		// 線を設定
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 重みを設定
		layoutParams.weight = 1.0f;
		// Margins are raw pixels, so each row has a one-pixel gap below it.
		layoutParams.setMargins(0,0,0,1);
		layout.setLayoutParams(layoutParams);

		TextView text = new TextView(new ContextThemeWrapper(MessageActivity.this, R.style.mainContentText));
		// URL・電話番号をリンク化
		text.setLinksClickable(true);
		// URLs and phone numbers in the text become tappable links.
		text.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		// 項目名 設定
		if(dto.name != null && !"".equals(dto.name)){
			// When a sender name is present, it goes below the message, joined by
			// Const.LINE_SEPARATOR.
			text.setText(dto.message + Const.LINE_SEPARATOR + dto.name);
		}else{
			text.setText(dto.message);
		}
		// setTextSize with a bare float uses sp units, while the padding below is in pixels.
		text.setTextSize(14.3f);
		//余白を設定
		text.setPadding(13, 13, 13, 13);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 重みを設定
		lp.weight = 1.0f;
		// The text view is the row's only child.
		layout.addView(text);

		return layout;
	}

	/**
	 * <p>
	 * 概要 : 送信対象の文字列があるかを判定
	 * </p>
	 *
	 * @param message メッセージ
	 */
	private boolean isSend(String message){

		// 文字列が無い場合は送信しない
		if(message == null){
			return false;

		}else if(message.isEmpty()){
			// Both null and empty text return false before any stripping.
			return false;

		}else {
			// 改行を削除
			message = message.replace(Const.LINE_SEPARATOR, "");
			// 全角スペースを削除
			message = message.replace("　", "");
			// 前後の空白を削除
			message = message.trim();

			// 文字列が残らない場合は送信しない
			if (message.length()== 0){
				// Text made only of LINE_SEPARATOR, full-width spaces and characters that trim
				// removes ends up empty and is not sent. When the check passes, onClick sends its
				// own unstripped copy of the text.
				return false;
			}
		}

		return true;
	}

	/**
	 * <p>
	 * 概要 : サロゲートペア文字（絵文字等）が含まれるかを判定
	 * </p>
	 *
	 * @param message メッセージ
	 */
	private boolean isContainEmoji(String message){
		// Each UTF-16 char is checked, so any character outside the Basic Multilingual Plane
		// matches on its first half. For example, a plain a gives false, while a character above
		// U+FFFF is stored as a high and low surrogate pair and gives true.
		for (char element: message.toCharArray()){
			if(Character.isHighSurrogate(element) || Character.isLowSurrogate(element)){
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>概要 : 編集フォーカスを外す</p>
	 * <p>機能 : 編集フォーカスを外す</p>
	 */
	private void editFocusOut(){
		// HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly. Moving the focus to
		// the outer layout then takes it off the EditText.
		inputMethodManager.hideSoftInputFromWindow(backgroundLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// フォーカスを最外のレイアウトに設定
		backgroundLayout.requestFocus();
	}

	/**
	 * <p>概要 : 初期化処理</p>
	 * <p>機能 : ダイアログ表示、メッセージを取得して画面に表示</p>
	 */
	private void init(){

		// ダイアログ表示
		dialog = CommonDialogUtil.progressDialogStart(activity);

		// 画面ID、メッセージ情報を初期化
		messageMap = new HashMap<>();

		// 入力メソッドマネージャを生成
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 最外のレイアウトを取得
		backgroundLayout = findViewById(R.id.messageBack);

		editText = findViewById(R.id.editMessage);
		editText.setText("");
		// Must come after inputMethodManager and backgroundLayout are assigned above, because
		// editFocusOut uses both.
		editFocusOut();

		// メッセージ取得
		GetMessageTask getMessageTask = new GetMessageTask(context, getSendDto("", msgCd, ""), handler);

		Runnable r = getMessageTask::doInBackground;
		// init runs from onCreate and after each successful send. Each call opens a new progress
		// dialog in this screen's field, replaces messageMap and clears the input.
		new Thread(r).start();
	}
}
