package jp.co.quatato.jikyo.android_ts9.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * <p>ネットワークユーティリティ</p>
 */
public class NetworkUtil {

	/**
	 * <p>コンストラクタ</p>
	 */
	private NetworkUtil() {
	}

	/**
	 * <p>モバイルネットワークオンライン判定</p>
	 * @param activity サブアクティビティ
	 * @return boolean true:オンライン
	 */
	public static boolean isOnline(Context activity) {
		// 初期値
		boolean result = false;

		// 接続状態確認
		Object service = activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 確認
		if (service instanceof ConnectivityManager) {
			ConnectivityManager cm = (ConnectivityManager) service;
			// getActiveNetworkInfo returns null when there is no default network, hence the null
			// check below.
			NetworkInfo mNetwork = cm.getActiveNetworkInfo();

			// 判定
			if (mNetwork != null && mNetwork.isConnected()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * <p>Wi-Fiネットワークオンライン判定</p>
	 * @param activity サブアクティビティ
	 * @return boolean true : オンライン
	 */
	public static boolean isWifi(Context activity) {
		// オンライン確認
		if (isOnline(activity)) {

			/*
			 * 接続種別
			 * TYPE_MOBILE （モバイルネットワーク）
			 * TYPE_MOBILE_DUN （ダイヤラアップ接続）
			 * TYPE_MOBILE_MMS（MMS接続）
			 * TYPE_MOBILE_SUPL （ A-GPS接続）
			 * TYPE_MOBILE_HIPRI （HiPri接続）
			 * TYPE_WIFI （Wi-Fi接続）
			 * TYPE_WIMAX （WIMAX接続）
			 * TYPE_ETHERNET（ イーサネット接続）
			 * TYPE_BLUETOOTH（ Bluetooth接続）
			 */
			ConnectivityManager manager = (ConnectivityManager) activity.getSystemService
					(Context.CONNECTIVITY_SERVICE);
			// isOnline has just reported a connected active network, so info is read again here
			// without a null check.
			NetworkInfo info = manager.getActiveNetworkInfo();

			// Wi-Fi判定
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				// Any other connected type, such as mobile or Ethernet, makes this method return
				// false.
				return true;
			}
		}

		return false;
	}

	/**
	 * <p>通話中判定</p>
	 * @param activity サブアクティビティ
	 * @return boolean true : アイドル
	 */
	public static boolean isTelIdle(Context activity) {
		// 通話状態判定
		TelephonyManager manager = (TelephonyManager)
				activity.getSystemService(Context.TELEPHONY_SERVICE);

		/*
		 * CALL_STATE_IDLE    - 電話を切っている状態で、オフフック状態でもない。
		 * CALL_STATE_RINGING - 着信中（オフフック状態でないのに、音が鳴っている）
		 * CALL_STATE_OFFHOOK - オフフック状態で、着信中もしくは発信中で、通話中もある。
		 */
		return manager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
	}

}
