/*
 * Sends a caller-supplied SendMessageDto to the send-message URL and reports the result to a
 * Handler. The DTO is JSON-encoded under the form key Const.JsonKey.USERINFO. doInBackground
 * performs the request synchronously and maps each outcome to one string. endBackground delivers
 * that string in a Message and returns the helper's status code.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.SendMessageDto;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * サーバーへメッセージを送信する<br/>
 */
public class SendMessageTask {

	/* 共通処理 */

	private static OutputLog log = new OutputLog("SendMessageTask");

	/* 変数設定 */

	private Message msg = Message.obtain();

	private Context context;

	/** メッセージDto */
	private SendMessageDto messageDto;

	/** HTTP通信ユーティリティ */
	private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();

	private Handler handler;

	/* コンストラクタ */

	public SendMessageTask(Context context, SendMessageDto messageDto, Handler handler) {
		this.context = context;
		// The DTO is kept by reference and is encoded only when doInBackground runs, so later
		// edits to it are included.
		this.messageDto = messageDto;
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
			commonHttpUtil = new CommonHttpUtil(context, Const.Key.SEND_MESSAGE_URL);
		} catch (IOException e) {
			log.logE("接続異常", e);
			return endBackground("ERROR_NETWORK_599A");
		}

		// パラメータ設定
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(messageDto)));
		try {
			// A timeout yields 502A. A host connection failure or any other exception yields 599A.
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
		// For 200 the body must parse as a JSON object and decode into ResultDto, otherwise 503A
		// is sent. A 404 also yields 503A, and codes other than 200, 404 and 500 yield 599A.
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

	private Integer endBackground(String obj) {
		// A fresh Message is needed for each call, since one already given to sendMessage cannot
		// be reused.
		msg = Message.obtain();
		msg.obj = obj;
		handler.sendMessage(msg);
		return commonHttpUtil.statusCode;
	}

}
