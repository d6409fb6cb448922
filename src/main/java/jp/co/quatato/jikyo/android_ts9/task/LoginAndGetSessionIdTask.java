/*
 * Posts the stored user info to the session-ID URL and reports the result to a Handler as a string
 * message. doInBackground runs synchronously on the caller's thread: it builds the HTTP helper,
 * sends one JSON-encoded form parameter, and routes every outcome through endBackground. That
 * method sends the response body or an ERROR_NETWORK_* code and returns the HTTP status to the
 * caller.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.gcm.GoogleCloudMessaging;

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
 * ユーザ情報をセッションID取得先へ送信し、結果をハンドラへ通知する<br/>
 */
public class LoginAndGetSessionIdTask {

	/* 共通処理 */

	private static OutputLog log = new OutputLog("LoginAndGetSessionIdTask");

	/* 変数設定 */

	private Message msg = Message.obtain();

	private Context context;

	/** ユーザ情報クラス */
	private UserInfoDto userInfoDto;

	/** HTTP通信ユーティリティ */
	private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();

	private Handler handler;

	private GoogleCloudMessaging gcm;

	/* コンストラクタ */

	public LoginAndGetSessionIdTask(Context context, Handler handler) {
		this.context = context;
		// The user info is read from the context once here and is not reloaded in doInBackground.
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
			// Failure to build the helper is reported as ERROR_NETWORK_599A before any parameters
			// are prepared.
			commonHttpUtil = new CommonHttpUtil(context, Const.Key.GET_SESSIONID_URL);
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
		// A 200 response is forwarded only if it parses as a JSON object and decodes into
		// ResultDto. A malformed body becomes 503A, the same code that 404 produces.
		if (200 == commonHttpUtil.statusCode) {
			try {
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

	/**
	 * The return value is read from the current helper. After a constructor failure it is the
	 * status of the instance created by the field initializer.
	 */
	private Integer endBackground(String obj) {
		msg = Message.obtain();
		msg.obj = obj;
		handler.sendMessage(msg);
		return commonHttpUtil.statusCode;
	}

}
