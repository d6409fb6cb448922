/*
 * Sends the stored user info to the server method URL as one JSON form parameter and reports the
 * outcome to a Handler. The constructor loads the user info. doInBackground builds the HTTP
 * helper, posts, and turns each outcome into one string. endBackground wraps that string in a
 * Message. The Handler gets either the raw response body or an ERROR_NETWORK_* code, and the
 * caller gets back the helper's status code.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * ユーザ情報をサーバーへ送信し、結果をハンドラへ通知する<br/>
 */
public class GoLoginTask {

	/* 共通処理 */

	private static OutputLog log = new OutputLog("GoLoginTask");

	/* 変数設定 */

	private Message msg = Message.obtain();

	private Context context;

	/** ユーザ情報クラス */
	private UserInfoDto userInfoDto;

	/** HTTP通信ユーティリティ */
	private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();

	private Handler handler;

	/* コンストラクタ */

	public GoLoginTask(Context context, Handler handler) {
		this.context = context;
		// User info is captured when the task is built, not when the request is sent.
		this.userInfoDto = CommonUtil.getUserInfo(context);
		this.handler = handler;
	}

	/* 非同期処理 */

	/** 初期化 */
	protected void onPreExecute() {
		log.logD("onPreExecute");
	}

	/* 処理呼び出し */

	public Integer doInBackground(String... args) {

		log.logD("doInBackground:開始");

		try {
			// Replacing the field makes endBackground report this instance's status. If this
			// constructor throws, the field still holds the instance made by the initializer.
			commonHttpUtil = new CommonHttpUtil(context, Const.Key.URL_SERVER_METHOD_CODE);
		} catch (IOException e) {
			log.logE("接続異常", e);
			return endBackground("ERROR_NETWORK_599A");
		}

		// パラメータ設定
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(userInfoDto)));
		try {
			commonHttpUtil.execute(params);
		} catch (SocketTimeoutException e) {
			log.logE("タイムアウト", e);
			return endBackground("ERROR_NETWORK_502A");
		} catch (HttpHostConnectException e) {
			log.logE("接続異常", e);
			return endBackground("ERROR_NETWORK_599A");
		} catch (Exception e) {
			log.logE("接続異常", e);
			return endBackground("ERROR_NETWORK_599A");
		}
		// Only 200 passes the body on. 500 gives ERROR_NETWORK_500A, 404 gives ERROR_NETWORK_503A,
		// and any other code, e.g. 302, falls through to ERROR_NETWORK_599A.
		if (200 == commonHttpUtil.statusCode) {
			try {
				// Parsing into a JSONObject rejects a body that is not a JSON object, such as an
				// array or an HTML page, and sends 503A instead. The handler gets the body text
				// unchanged, not the decoded ResultDto.
				JSONObject json = new JSONObject(commonHttpUtil.result);
				log.logD("json : \n" + json.toString(4));

				// 取得データの割り当て
				ResultDto resultDto = JSON.decode(commonHttpUtil.result, ResultDto.class);

				log.logD("メッセージ送信");
				return endBackground(commonHttpUtil.result);
			} catch (Exception e) {
				log.logE("JSONデータ取得", e);
				return endBackground("ERROR_NETWORK_503A");
			}
		} else if (500 == commonHttpUtil.statusCode) {
			return endBackground("ERROR_NETWORK_500A");
		} else if (404 == commonHttpUtil.statusCode) {
			return endBackground("ERROR_NETWORK_503A");
		} else {
			log.logE("ステータスコード : " + commonHttpUtil.statusCode);
			return endBackground("ERROR_NETWORK_599A");
		}
	}

	private Integer endBackground(String obj) {
		// A new Message is obtained for each send, because a Message already passed to sendMessage
		// is owned by the queue.
		msg = Message.obtain();
		msg.obj = obj;
		handler.sendMessage(msg);
		return commonHttpUtil.statusCode;
	}

}
