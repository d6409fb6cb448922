/*
 * Checks whether the push terminal ID has changed and, if so, re-registers the user and reports
 * the result as a system notification instead of through a Handler. doInBackground first checks
 * that a registration ID is stored, then requests the current ID from AppUtil. In the callback it
 * posts the updated user info only when the ID differs. sendNotification turns error codes or the
 * server's JSON reply into notification text. On success it instead saves the user info locally
 * and shows nothing.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.activity.SetUpActivity;
import jp.co.quatato.jikyo.android_ts9.common.AppUtil;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;
import jp.co.quatato.jikyo.android_ts9.util.SharedManagement;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * 端末IDが更新されているかチェックし、更新されている場合サーバーのユーザ情報を更新する<br/>
 */
public class UpdateUserTask {

	/* 共通処理 */

	private static OutputLog log = new OutputLog("UpdateUserTask");

	/* 変数設定 */

	private Context context;

	/** ユーザ情報クラス */
	private UserInfoDto userInfoDto;

	/** HTTP通信ユーティリティ */
	private CommonHttpUtil commonHttpUtil;

	/* コンストラクタ */

	public UpdateUserTask(Context context) {
		this.context = context;
		this.userInfoDto = CommonUtil.getUserInfo(context);
	}

	public void doInBackground() {
		log.logD("doInBackground:開始");

		SharedManagement shared = new SharedManagement(context, Const.FileName.GCM);
		// A null stored ID ends the task with only a log entry. No request is made and no
		// notification is shown.
		String registrationId = shared.getSharedString(Const.Key.REGISTRATION_ID, null);
		if (registrationId == null) {
			log.logE("registrationId : アプリケーション領域削除");
			return;
		}

		try {
			AppUtil.getRegistrationId(context,terminalId ->{
				try {
					// Unlike SendUserTask, only null is rejected here. An empty string would go on
					// to the comparison below.
					if (terminalId == null) {
						log.logE("registrationId : 取得 失敗");
						sendNotification("ERROR_NETWORK_599A");
						return;
					}

					// A missing local user, or an ID equal to the stored terminalId, ends the task
					// silently. The DTO is changed only when the IDs differ.
					if (userInfoDto == null || terminalId.equals(userInfoDto.terminalId)) {
						log.logD("registrationId : 更新 無");
						return;
					}
					log.logD("registrationId : 取得 成功");

					userInfoDto.terminalId = terminalId;
					commonHttpUtil = new CommonHttpUtil(context, Const.Key.URL_SERVER_METHOD_SEND_USER);
				} catch (IOException e) {
					log.logE("接続異常", e);
					sendNotification("ERROR_NETWORK_599A");
					return;
				}
				// パラメータ設定
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(userInfoDto)));
				try {
					// The request runs directly in the callback, on whatever thread AppUtil uses
					// to deliver it.
					commonHttpUtil.execute(params);
				} catch (SocketTimeoutException e) {
					log.logE("タイムアウト", e);
					sendNotification("ERROR_NETWORK_502A");
					return;
				} catch (HttpHostConnectException e) {
					log.logE("接続異常", e);
					sendNotification("ERROR_NETWORK_599A");
					return;
				} catch (Exception e) {
					log.logE("接続異常", e);
					sendNotification("ERROR_NETWORK_599A");
					return;
				}
				// The body is parsed and decoded here first, so sendNotification can decode it
				// again without failing. A parse failure shows the 503A text.
				if (200 == commonHttpUtil.statusCode) {
					try {
						JSONObject json = new JSONObject(commonHttpUtil.result);
						log.logD("json : \n" + json.toString(4));
						ResultDto resultDto = JSON.decode(commonHttpUtil.result, ResultDto.class);
						log.logD("resultDto:"+resultDto.toString());

						log.logD("メッセージ送信");
						sendNotification(commonHttpUtil.result);
					} catch (Exception e) {
						log.logE("JSONデータ取得", e);
						sendNotification("ERROR_NETWORK_503A");
					}
				} else if (500 == commonHttpUtil.statusCode) {
					// 何もしない
				} else {
					// Every code other than 200 and 500 shows the 502A text, 404 included. A 500
					// shows nothing.
					log.logE("ステータスコード : " + commonHttpUtil.statusCode);
					sendNotification("ERROR_NETWORK_502A");
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			log.logE("接続異常", e);
			sendNotification("ERROR_NETWORK_503A");
		}
	}

	/**
	 * Any string other than the four ERROR_NETWORK_* codes is treated as a ResultDto JSON body.
	 * For example, a body whose resultCd equals Const.ResultCd.SUCCESS saves userInfoDto and
	 * leaves message null.
	 */
	private void sendNotification(String resultCd) {
		String message = null;


		if ("ERROR_NETWORK_500A".equals(resultCd)) {
			message = context.getResources().getString(R.string.E500A);
		} else if ("ERROR_NETWORK_502A".equals(resultCd)) {
			message = context.getResources().getString(R.string.E502A);
		} else if ("ERROR_NETWORK_503A".equals(resultCd)) {
			message = context.getResources().getString(R.string.E503A);
		} else if ("ERROR_NETWORK_599A".equals(resultCd)) {
			message = context.getResources().getString(R.string.E599A);
		} else {
			// JSONデータの取得
			ResultDto resultDto = JSON.decode(resultCd, ResultDto.class);
			// 成功
			if (Const.ResultCd.SUCCESS.equals(resultDto.resultCd)) {
				// userInfoDtoの上書き
				CommonUtil.setUserInfo(context, userInfoDto);
			} else if (Const.ResultCd.FATAL.equals(resultDto.resultCd)) {
				// サーバーのエラーメッセージを通知
				message = resultDto.msg;
			} else {
				// Any other resultCd, including a missing one, shows the 503A text.
				message = context.getResources().getString(R.string.E503A);
			}
		}

		// A null message, from SUCCESS or from a FATAL result without msg, suppresses the
		// notification entirely.
		if (message != null) {
			NotificationManager notificationManager  = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			String title = String.format(Const.Format.NOTIFICATION_TITLE
					, context.getString(R.string.appName)
					, context.getString(R.string.I0004));

			log.logD("Notification 設定");
			log.logD("title    : " + title);
			log.logD("msg      : " + message);

			// CLEAR_TOP brings an existing SetUpActivity to the top, and the title and message
			// extras travel with the intent.
			Intent intent = new Intent(context, SetUpActivity.class);
			intent.putExtra(Const.Key.TITLE, title);
			intent.putExtra(Const.Key.MESSAGE, message);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With request code 0 and FLAG_UPDATE_CURRENT, all notifications share one
			// PendingIntent, whose extras are replaced by the latest title and message. Android 12
			// and later reject a PendingIntent with no mutability flag.
			PendingIntent pendingIntent =
					PendingIntent.getActivity(
							context
							, 0
							, intent
							, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(Const.NotificationId.DRAWABLE)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message).
				setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			// From Android O a notification needs a channel ID. This code uses "elicense" and does
			// not create that channel itself.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setChannelId("elicense");
			}
			// A fixed ID of 0 makes each new notification replace the previous one.
			notificationManager.notify(0, builder.build());
		}
	}

}
