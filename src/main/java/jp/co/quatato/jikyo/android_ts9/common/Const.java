/*
 * Groups the app's constants into nested holder classes: property and preference key names,
 * screen-transition keys, result and flag codes, format patterns and cookie fragments. AppUtil
 * keeps REGISTRATION_ID and APP_VERSIONCODE in the GCM preferences file, and CommonUtil keeps the
 * user JSON under JsonKey.USERINFO in the USER file and reads ServerConnection keys from
 * configuration.properties. For most entries the string value, not the field name, is what reaches
 * a lookup, so any file or server key must match the value exactly.
 */
package jp.co.quatato.jikyo.android_ts9.common;

import jp.co.quatato.jikyo.android_ts9.R;

/**
 * 定数を集めたクラス
 */
public class Const {
	// サーバ接続関係Key
	public static class Key {
		// GoogleCloudMessagingサーバーID
		public static String SENDER_ID = "SENDER_ID";

		// セッションID取得URL
		public static String GET_SESSIONID_URL = "URL_SERVER_METHOD_SESSION";

		// アプリバージョン
		public static String APP_VERSIONCODE = "APP_VERSIONCODE";

		// ログインURL
		public static String LOGIN_URL = "LOGIN_URL";

		// レジストレーションID
		public static String REGISTRATION_ID = "REGISTRATION_ID";

		//メッセージ一覧取得URL
		public static String GET_MESSAGE_URL = "URL_SERVER_METHOD_MESSAGE";
		//メッセージ確認URL
		public static String MESSAGE_CONFIRM_URL = "URL_SERVER_METHOD_MESSAGE_CONFIRM";
		//メッセージ送信URL
		public static String SEND_MESSAGE_URL = "URL_SERVER_METHOD_SEND_MESSAGE";

		// 接続先のサーバーサイドのホスト
		public static String URL_SERVER_HOST = "URL_SERVER_HOST";

		//メソッドCD
		public static String URL_SERVER_METHOD_CD = "URL_SERVER_METHOD_CD";
		/**
		 * These method keys have no comment of their own; each value equals its field name.
		 */
		public static String URL_SERVER_METHOD_TOP = "URL_SERVER_METHOD_TOP";
		public static String URL_SERVER_METHOD_LOGIN = "URL_SERVER_METHOD_LOGIN";
		public static String URL_SERVER_METHOD_SCHEDULE = "URL_SERVER_METHOD_SCHEDULE";
		public static String URL_SERVER_METHOD_MESSAGE_BTN = "URL_SERVER_METHOD_MESSAGE_BTN";
		public static String URL_SERVER_METHOD_SEND_USER = "URL_SERVER_METHOD_SEND_USER";

		//メソッドコード
		public static String URL_SERVER_METHOD_CODE = "URL_SERVER_METHOD_CODE";

		// DEBUG
		public static String DEBUG_FLG = "DEBUG_FLG";

		// 接続先のサーバーサイドのホスト
		public static String BASIC_HOST = "BASIC_HOST";
		// 接続先のサーバーサイドのポート
		public static String BASIC_PORT = "BASIC_PORT";
		// 接続時のユーザ名(Basic認証)
		public static String BASIC_USER_NAME = "BASIC_USER_NAME";
		// 接続時のユーザパスワード(Basic認証)
		public static String BASIC_USER_PASSWORD = "BASIC_USER_PASSWORD";
		// 接続先のサーバーサイドのコンテキスト
		public static String DEFAULT_URL_SERVER_CONTEXT = "DEFAULT_URL_SERVER_CONTEXT";
		// 接続先のサーバーサイドのコンテキスト(SP)
		public static String DEFAULT_URL_SP_SERVER_CONTEXT = "DEFAULT_URL_SP_SERVER_CONTEXT";
		// Cookieの共通path
		public static String DEFAULT_COOKIE_PATH = "DEFAULT_COOKIE_PATH";
		// HTTP接続タイムアウト
		public static String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
		// HTTPソケットタイムアウト
		public static String SO_TIMEOUT = "SO_TIMEOUT";
		// メニュー情報取得の再試行回数
		public static String GET_MENU_INFO_RETRY = "GET_MENU_INFO_RETRY";
		// メニュー情報取得の再試行時スリープ間隔
		public static String GET_MENU_INFO_RETRY_SLEEP = "GET_MENU_INFO_RETRY_SLEEP";

		// 表示名称のJSONキー項目名
		public static String TITLE = "title";
		// メッセージのJSONキー項目名
		public static String MESSAGE = "errorMessage";

		public static String USERJSON = "USERJSON";

		// COOKIE設定 SSL設定
		public static final String COOKIE_SSL_FLG = "COOKIE_SSL_FLG";
		// COOKIE設定 ドメイン
		public static final String COOKIE_DOMAIN = "COOKIE_DOMAIN";
	}

	/**
	 * Read once when Const is loaded, from the line.separator system property, which on Android is
	 * a single newline.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	// HandlerのMessage
	public static class HandlerMessage {
		/**
		 * Four network error markers whose values equal their names; match handler messages
		 * against them with equals.
		 */
		public static final String ERROR_NETWORK_500A = "ERROR_NETWORK_500A";
		public static final String ERROR_NETWORK_502A = "ERROR_NETWORK_502A";
		public static final String ERROR_NETWORK_503A = "ERROR_NETWORK_503A";
		public static final String ERROR_NETWORK_599A = "ERROR_NETWORK_599A";
	}

	public static class RequestCode {
		public static int GOOGLE_PLAY_SERVICES = 1001;
	}

	public static class ResultCd {
		/**
		 * Result codes are the strings "0" and "1", so compare with equals; == on a string read
		 * from a response can fail even when the text matches.
		 */
		public static String SUCCESS = "0";
		public static String FATAL = "1";
	}

	public static class DeviceCd {
		/**
		 * The Android device code is the string "1", not an int.
		 */
		public static String ANDROID = "1";
	}

	public static class NotificationId {
		/**
		 * INDICATION is the literal 1, while DRAWABLE below is the resource ID generated in R for
		 * ic_launcher, fixed when R is built.
		 */
		public static int INDICATION = 1;
		public static int DRAWABLE = R.drawable.ic_launcher;
	}

	public static class CheckBoxString {
		/**
		 * TRUE is "1" and FALSE is "0", the same pair FlagCode uses for ON and OFF.
		 */
		public static String TRUE = "1";
		public static String FALSE = "0";
	}

	public static class Format {
		/**
		 * String.format pattern: format(PARAM, "a", "id", "5") gives "a?id=5"; the pattern does no
		 * URL encoding, so arguments must already be encoded.
		 */
		public static String PARAM = "%s?%s=%s";
		/**
		 * format(NOTIFICATION_TITLE, "App", "News") gives "App - News".
		 */
		public static String NOTIFICATION_TITLE = "%s - %s";
	}

	public static class JsonKey {
		// JSONタグ
		public static String NOTIFICATION = "notification";
		public static String RESULT = "result";
		/**
		 * CommonUtil uses this as the preference key under which the whole user JSON string is
		 * stored in the USER file.
		 */
		public static String USERINFO = "userInfo";
		public static final String SCHEDULE = "schedule";
	}


	//LINK URL
	public static class UrlLink {
		/**
		 * Values are key names rather than URLs; lookups use the value text, so NEWS resolves
		 * through the key URL_NWES.
		 */
		public static String HELP = "URL_HELP";
		public static String KORENAIHI = "URL_KORENAIHI";
		public static String NEWS = "URL_NWES";
		public static String GENBO_EXAM = "URL_GENBO_EXAM";
		public static String GENBO_BASE = "URL_GENBO_BASE";
		public static String GENBO_SKILL1 = "URL_GENBO_SKILL1";
		public static String GENBO_SKILL2 = "URL_GENBO_SKILL2";
		public static String GENBO_SUBJECT1 = "URL_GENBO_SUBJECT1";
		public static String GENBO_SUBJECT2 = "URL_GENBO_SUBJECT2";
		public static String SCHEDULE_TBL_VIEW = "URL_SCHEDULE_TBL_VIEW";
		public static String VIEW_WEB_LOGIN_URL = "VIEW_WEB_LOGIN_URL";
		public static String USER_POLICY = "URL_USER_POLICY";
		public static String VIEW_WEB_LOGIN_URL_TS9 = "VIEW_WEB_LOGIN_URL_TS9";

	}

	//news一覧画面
	public class NewsMenuView {
		/**
		 * An inner rather than static class, yet its static final String compiles because it is a
		 * compile-time constant, read as Const.NewsMenuView.KEYWORD_FOR_NEWS_MENU_VIEW with no
		 * instance.
		 */
		public static final String KEYWORD_FOR_NEWS_MENU_VIEW= "KEYWORD_FOR_NEWS_MENU_VIEW";
	}

	//WebBrowser画面遷移用キー
	public static class WebBrouserActivityKey {
		/**
		 * Keys for passing values between screens; sender and receiver must use the same constant
		 * or the value is not found.
		 */
		public static final String WEB_BROWSE_ACT_KEY_TITLE = "WEB_BROWSE_ACT_KEY_TITLE";
		public static final String WEB_BROWSE_ACT_KEY_URL = "WEB_BROWSE_ACT_KEY_URL";
		public static final String VIEW_WEB_LOGIN_FLG = "VIEW_WEB_LOGIN_FLG";
	}
	//メッセージ画面遷移用キー
	public static class MessageActivityKey {
		public static final String MESSAGE_ACT_KEY_CD = "MESSAGE_ACT_KEY_CD";
		public static final String MESSAGE_ACT_KEY_TITLE = "MESSAGE_ACT_KEY_TITLE";
	}
	//共通フラグコード
	public static class FlagCode {
		/**
		 * ON is "1" and OFF is "0"; compare with equals.
		 */
		public static final String ON = "1";
		public static final String OFF = "0";
	}

	//処理コード
	public static class ProcessCode {
		public static final String MESSAGE = "1";
	}

	//センター連絡メッセージボタンアイコン
	public static class messageBtnIcon{
		public static final String ALL = "0";
		public static final String IMPORTANT = "1";
	}

	//メッセージ詳細画面遷移用キー
	public static class MessageDetailActivityKey {
		public static final String MESSAGE_DETAIL_ACT_KEY_MSG_ID = "MESSAGE_DETAIL_ACT_KEY_MSG_ID";
		public static final String MESSAGE_DETAIL_ACT_KEY_MSG_CD = "MESSAGE_DETAIL_ACT_KEY_MSG_CD";
		public static final String MESSAGE_DETAIL_ACT_KEY_TITLE = "MESSAGE_DETAIL_ACT_KEY_TITLE";
		public static final String MESSAGE_DETAIL_ACT_KEY_CONTENT = "MESSAGE_DETAIL_ACT_KEY_CONTENT";
	}

	//News画面遷移用キー
	public static class NewsActivityKey {
		//パターンやフラグ
		public static final String SYS_NEWS_FLG = "SYS_NEWS_FLG";
		//ニュース画面ActivityKey
		public static final String VIEW_TITLE = "VIEW_TITLE";
		public static final String SCHOOL_NEWS = "SCHOOL_NEWS";
		public static final String SCHOOL_NEWS_LAST_UPD_DATE = "SCHOOL_NEWS_LAST_UPD_DATE";
		public static final String SYS_NEWS = "SYS_NEWS";
		public static final String START_DATE = "START_DATE";
		//共有ListActivityKey
		public static final String TITLE = "TITLE";
	}

	//PCtopのBundleのKey
	public class PCTopId {
		public static final String PASSWORD_ID = "PASSWORD_ID";
		public static final String SEITO_NO_ID = "SEITO_NO_ID";
		public static final String SESSION_ERROR_CD = "SESSION_ERROR_CD";
	}

	//URL連結
	public class ServerConnection {
		/**
		 * Property names that CommonUtil.setPath reads from configuration.properties: the keyword
		 * marking where the path starts inside authCd, and the suffix that triggers lowercasing
		 * authCd.
		 */
		public static final String KEYWORD_FOR_SERVER_CONNECTION = "KEYWORD_FOR_SERVER_CONNECTION";
		public static final String AUTH_CD_PERMIT_UPPER_CASE = "AUTH_CD_PERMIT_UPPER_CASE";
		/**
		 * Appended after the authCd substring, so each path setPath builds from a keyword match
		 * ends with a slash.
		 */
		public static final String ADD_PATH = "/";
	}

	//ファイル名
	public static class FileName {
		// SharedPreferencesファイル : GCM
		public static String GCM = "GCM";

		// SharedPreferencesファイル : USER
		public static String USER = "USER";

		// 設定ファイル : configuration.properties
		public static String CONFIGURATION_PROPERTIES = "configuration.properties";
	}

	//////////////////////////////////////////////
	// 開発環境テスト用
	public static class Test {
		// true : FCMから取得せず、テスト用の固定IDを使用する
		// false : FCMからトークンを取得する
		public static boolean GCM_REGISTER = false;
	}
	//////////////////////////////////////////////

	public static class CookieKey {
		// JSESSIONID=
		public static final String JSESSIONID = "JSESSIONID=";
		// Path=
		public static final String PATH = "Path=";
		// DOMAIN=
		public static final String DOMAIN = "DOMAIN=";
		/**
		 * Attribute text that already ends in a semicolon; the prefixes above end in "=", so a
		 * value is appended directly, e.g. JSESSIONID + "abc" gives "JSESSIONID=abc".
		 */
		public static final String SET_SECURE = "secure;httponly;";
	}

}
