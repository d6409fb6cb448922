/*
 * Hands a push registration ID to a callback, reusing the one cached in the GCM preferences file
 * unless it is absent or was saved under a different app version code. A refresh either requests
 * an FCM token asynchronously or, with the test flag set, takes Moc's fixed ID; both paths save
 * the ID together with the current version code.
 */
package jp.co.quatato.jikyo.android_ts9.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.function.Consumer;

import jp.co.quatato.jikyo.android_ts9.activity.test.Moc;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;
import jp.co.quatato.jikyo.android_ts9.util.SharedManagement;

public class AppUtil {
	private static OutputLog log = new OutputLog("Util");

	/**
	 * GCMレジストレーションIDを取得し、fnへ渡します ・旧IDを保存しており、アプリVerが更新されていたらIDを再取得 ・旧IDが取得出来ない場合、IDを新規取得
	 *
	 * @param context
	 * @param fn 取得したIDを受け取る処理
	 */
	public static void getRegistrationId(Context context, Consumer<String> fn)
			throws PackageManager.NameNotFoundException {
		String regId = null;
		SharedManagement sharedMgt = new SharedManagement(context, Const.FileName.GCM);
		//保存済みのアプリバージョンコードを取得
		int savedAppVersionCode = (int)sharedMgt.getSharedLong(Const.Key.APP_VERSIONCODE, 0);
		//現在のパッケージ情報を取得
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		// Both values are read with defaults (null and 0), so a first run with nothing saved
		// always takes the refresh branch below.
		regId = sharedMgt.getSharedString(Const.Key.REGISTRATION_ID, null);
		log.logD("registrationId(古) : " + regId);
		log.logD("versionCode(古)    : " + savedAppVersionCode);
		// レジストレーションID再登録の必要があるかをチェック
		if((regId == null) || (info.versionCode != savedAppVersionCode)) {
			log.logD("GoogleCloudMessaging レジストレーションID更新");
			if (!Const.Test.GCM_REGISTER) {
				// Returns at once; fn runs later from the completion listener, and is never called
				// if the token request fails.
				FirebaseMessaging.getInstance().getToken()
						.addOnCompleteListener(task -> {
							if (!task.isSuccessful()) {
								log.logE("Fetching FCM registration token failed", task.getException());
								return;
							}

							// Get new FCM registration token
							String token = task.getResult();
							log.logD("Token: " + token);

							// ID and version code are saved as a pair so the next call finds them
							// matching and skips the refresh.
							sharedMgt.setSharedValue(Const.Key.REGISTRATION_ID, token);
							sharedMgt.setSharedLong(Const.Key.APP_VERSIONCODE, info.versionCode);

							log.logD("registrationId(新) : " + token);
							log.logD("versionCode(新)    : " + info.versionCode);
							fn.accept(token);

						});
				return;
			} else {
				regId = Moc.getRegistrationId();
				sharedMgt.setSharedValue(Const.Key.REGISTRATION_ID, regId);
				sharedMgt.setSharedLong(Const.Key.APP_VERSIONCODE, info.versionCode);
			}
		}
		log.logD("registrationId(新) : " + regId);
		log.logD("versionCode(新)    : " + info.versionCode);
		// Reached for the cached ID or the test ID, so on these paths fn runs before this method
		// returns.
		fn.accept(regId);
	}
}
