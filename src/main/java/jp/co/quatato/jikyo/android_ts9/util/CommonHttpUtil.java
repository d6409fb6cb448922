/*
 * Builds an HTTP POST client from settings in an asset properties file and sends form data to one
 * configured endpoint. The constructor joins the server host, a context path passed through
 * CommonUtil.setPath and the entry named by urlCode into url, reads timeouts and Basic
 * credentials, closes the asset stream, then configures a DefaultHttpClient with them. execute
 * posts the parameters and leaves the response, status code and decoded body in public fields for
 * the caller. The no-argument constructor leaves httpClient null, so execute needs the first
 * constructor or a client assigned from outside.
 */
package jp.co.quatato.jikyo.android_ts9.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>HTTP共通ユーティリティ</p>
 */
public class CommonHttpUtil {

	/** ログ */
	private static OutputLog log = new OutputLog("CommonHttp");

	/** URL */
	public String url = "";

	/** 接続タイムアウト */
	private long connectionTimeout;

	/** 応答タイムアウト */
	private long soTimeout;

	/** ベーシックホスト */
	private String basicHost;

	/** ベーシックポート */
	private String basicPort;

	/** ベーシックユーザー名 */
	private String basicUserName;

	/** ベーシックユーザーパスワード */
	private String basicUserPassword;

	/** Httpクライアント */
	public DefaultHttpClient httpClient;

	/** レスポンス */
	public HttpResponse httpResponse;

	/** ステータスコード */
	public int statusCode;

	/** 結果 */
	public String result;

	/**
	 * <p>コンストラクタ</p>
	 * @param currentActivity カレントアクティビティ
	 * @param urlCode URLコード
	 * @throws IOException IOExceptionの可能性あり
	 */
	public CommonHttpUtil(Context currentActivity, String urlCode) throws IOException {
		log.logD("--------------------------接続準備開始--------------------------");

		// The asset stream stays open until closeAssets below, so every property must be read
		// before that call.
		AssetsManagement management  = new AssetsManagement(currentActivity, Const.FileName.CONFIGURATION_PROPERTIES);

		// URL
		url = url + management.getProperty(Const.Key.URL_SERVER_HOST);
		url = url + CommonUtil.setPath(currentActivity, management.getProperty(Const.Key.DEFAULT_URL_SERVER_CONTEXT));
		// A key missing from the file makes getProperty return null, which string concatenation
		// appends as the text "null".
		url = url + management.getProperty(urlCode);
		log.logD("url : " + url);

		// タイムアウト
		connectionTimeout = management.getPropertyToLong(Const.Key.CONNECTION_TIMEOUT);
		// Both timeouts are parsed with Long.parseLong, so a missing or non-numeric entry throws
		// NumberFormatException and construction fails.
		soTimeout = management.getPropertyToLong(Const.Key.SO_TIMEOUT);

		// ベーシック認証
		basicHost = management.getProperty(Const.Key.BASIC_HOST);
		basicPort = management.getProperty(Const.Key.BASIC_PORT);
		basicUserName = management.getProperty(Const.Key.BASIC_USER_NAME);
		basicUserPassword = management.getProperty(Const.Key.BASIC_USER_PASSWORD);

		management.closeAssets();

		// HTTPコネクションをセット
		httpClient = new DefaultHttpClient();
		setTimeOut(httpClient, connectionTimeout, soTimeout);
		setBasic(httpClient, basicHost, basicPort, basicUserName, basicUserPassword);

		log.logD("--------------------------接続準備終了--------------------------");
	}

	/**
	 * <p>コンストラクタ</p>
	 */
	public CommonHttpUtil() {
	}

	/**
	 * <p>タイムアウトセット</p>
	 * @param httpClient Httpクライアント
	 * @param connectionTimeout 接続タイムアウト
	 * @param soTimeout ソケットタイムアウト
	 * @return DefaultHttpClient Httpクライアント
	 */
	public static DefaultHttpClient setTimeOut(DefaultHttpClient httpClient, long connectionTimeout, long soTimeout) {
		log.logD("connectionTimeout : " + connectionTimeout);
		log.logD("soTimeout         : " + soTimeout);

		HttpParams params = httpClient.getParams();
		// The long values are narrowed to int milliseconds, so a configured 30000 stays 30000 but
		// anything above Integer.MAX_VALUE wraps.
		HttpConnectionParams.setConnectionTimeout(params, (int) connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, (int) soTimeout);

		return httpClient;
	}

	/**
	 * <p>ベーシックセット</p>
	 * @param httpClient httpクライアント
	 * @param host ホスト名
	 * @param port ポート
	 * @param userName ユーザー名
	 * @param userPassword ユーザーパスワード
	 * @return DefaultHttpClient Httpクライアント
	 */
	public static DefaultHttpClient setBasic
	(DefaultHttpClient httpClient, String host, String port, String userName, String userPassword) {
		log.logD("ベーシック認証");
		log.logD("host     : " + host);
		log.logD("port     : " + port);
		log.logD("userName : " + userName);
		log.logD("password : ****");

		// ベーシック認証
		if (host != null && !"".equals(host)) {
			// Credentials are registered only for a non-empty host; an empty or null host leaves
			// the client without Basic authentication.
			UsernamePasswordCredentials cred = new UsernamePasswordCredentials(userName, userPassword);
			// The port must then parse as an int, otherwise NumberFormatException is thrown.
			AuthScope scope = new AuthScope(host, Integer.parseInt(port));
			httpClient.getCredentialsProvider().setCredentials(scope, cred);
		}

		return httpClient;
	}

	/**
	 * <p>HTTP通信</p>
	 * @param params パラメーター
	 * @throws Exception 発生例外
	 */
	public void execute(List<NameValuePair> params) throws Exception {
		// ログ情報
		log.logD("パラメータ");
		// A null list throws NullPointerException here, before any request is sent.
		for (NameValuePair param : params) {
			log.logD(param.getName() + " : " + param.getValue());
		}

		log.logD("----------------------------接続開始----------------------------");

		// 定義HTTPオブジェクト
		HttpPost httpPost = new HttpPost(url);
		// The form body is encoded as Shift-JIS, while the response below is decoded as UTF-8
		// whatever charset the server declares.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "Shift-JIS"));

		// 送信実行
		httpResponse = httpClient.execute(httpPost);
		// Non-2xx statuses do not throw, so callers must check statusCode rather than rely on an
		// exception.
		statusCode = httpResponse.getStatusLine().getStatusCode();

		// レスポンスデータ格納
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		// The whole response body is buffered in memory before it is turned into a string.
		httpResponse.getEntity().writeTo(ostream);

		// レスポンスデータ返却
		result = ostream.toString("UTF-8");

		// ログ情報
		log.logD("HTTP status Line : " + httpResponse.getStatusLine().toString());
		log.logD("HTTP StatusCode  : " + statusCode);
		log.logD("HTTP result      : " + result);

		log.logD("----------------------------接続終了----------------------------");

	}

}
