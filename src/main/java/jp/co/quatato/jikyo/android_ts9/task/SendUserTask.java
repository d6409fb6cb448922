/*
 * Registers the user with the server after fetching a terminal ID from AppUtil. doInBackground
 * initialises Firebase, asks for the ID asynchronously, and in the callback stores the ID in the
 * given UserInfoDto. It then posts the DTO on a new thread. Every outcome ends in endBackground,
 * which sends the response body or an ERROR_NETWORK_* code to the Handler. The method itself
 * returns nothing, so results arrive only through the Handler.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.AppUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * サーバーにユーザ情報を送信する<br/>
 */
public class SendUserTask {

	/* 共通処理 */

	private static OutputLog log = new OutputLog("SendUserTask");

	/* 変数設定 */

	private Message msg = Message.obtain();

	private Context context;

	/** ユーザ情報クラス */
	private UserInfoDto userInfoDto;

	/** HTTP通信ユーティリティ */
	private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();

	private Handler handler;

	/* コンストラクタ */

	public SendUserTask(Context context,UserInfoDto userInfoDto, Handler handler) {
		this.context = context;
		this.userInfoDto = userInfoDto;
		this.handler = handler;
	}

	public void doInBackground() {
		log.logD("doInBackground:開始");
		// Firebase is initialised before the registration ID is requested.
		FirebaseApp.initializeApp(context);
		try {
			AppUtil.getRegistrationId(context,terminalId ->{
				try {
					// A null or empty ID stops the flow with 503A before any HTTP helper is
					// created.
					if (terminalId == null || "".equals(terminalId)) {
						log.logE("レジストレーションIDの取得失敗");
						endBackground("ERROR_NETWORK_503A");
						return;
					}
					// The ID is written into the caller's DTO, so the caller sees the new
					// terminalId afterwards.
					userInfoDto.terminalId = terminalId;
					commonHttpUtil = new CommonHttpUtil(context, Const.Key.URL_SERVER_METHOD_SEND_USER);
				} catch (IOException e) {
					log.logE("接続異常", e);
					endBackground("ERROR_NETWORK_599A");
					return;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(userInfoDto)));
				// subThread内で実行
				new Thread(() -> {
					try {
						commonHttpUtil.execute(params);
					} catch (SocketTimeoutException e) {
						log.logE("タイムアウト", e);
						endBackground("ERROR_NETWORK_502A");
						return;
					} catch (Exception e) {
						e.printStackTrace();
						log.logE("接続異常", e);
						endBackground("ERROR_NETWORK_599A");
						return;
					}
					// 200 forwards the body only if it parses and decodes, otherwise 503A. 500
					// gives 500A, 404 gives 503A, and any other code gives 599A.
					if (200 == commonHttpUtil.statusCode) {
						try {
							JSONObject json = new JSONObject(commonHttpUtil.result);
							log.logD("json : \n" + json.toString(4));
							ResultDto resultDto = JSON.decode(commonHttpUtil.result, ResultDto.class);
							log.logD("resultDto:"+resultDto);

							log.logD("メッセージ送信");
							endBackground(commonHttpUtil.result);
						} catch (Exception e) {
							log.logE("JSONデータ取得", e);
							endBackground("ERROR_NETWORK_503A");
						}
					} else if (500 == commonHttpUtil.statusCode) {
						endBackground("ERROR_NETWORK_500A");
					} else if (404 == commonHttpUtil.statusCode) {
						endBackground("ERROR_NETWORK_503A");
					} else {
						log.logE("ステータスコード : " + commonHttpUtil.statusCode);
						endBackground("ERROR_NETWORK_599A");
					}
				}).start();
			});
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException thrown by getRegistrationId is reported as 503A.
			log.logE("接続異常", e);
			endBackground("ERROR_NETWORK_503A");
		}
	}

	private void endBackground(String obj) {
		msg = Message.obtain();
		msg.obj = obj;
		handler.sendMessage(msg);
	}

}
