package jp.co.quatato.jikyo.android_ts9.util;

import android.content.Context;
import android.location.Location;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

import net.arnx.jsonic.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>ログ出力ユーティリティ</p>
 */
public class OutputLog {

	/** クラス名 */
	private String classes;

	/** プロジェクトネーム */
	private static String projectName = "location";

	/** ログフォルダ */
	private static String LOGDIR =
			Environment.getExternalStorageDirectory().getPath() + "/log/";

	/** ログファイル */
	private static String SDFILE = LOGDIR + projectName + ".txt";

	/**
	 * <p>コンストラクタ</p>
	 * @param classes クラス名
	 */
	public OutputLog(String classes) {
		this.classes = classes;
	}

	/**
	 * <p>コンストラクタ</p>
	 * @param projectName プロジェクトネーム(未使用)
	 * @param classes クラス名
	 */
	public OutputLog(String projectName, String classes) {
		this.classes = classes;
	}

	/**
	 * <p>ロケーションログ出力</p>
	 * @param str ログ
	 */
	public void logLocation(String str) {
		Throwable e = new Throwable();

		// getHed reads stack[1], the caller of this method, because the Throwable is created in
		// this method. Creating it inside a helper would shift that frame.
		Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()), str);
	}

	/**
	 * <p>ロケーションログ出力クラス</p>
	 * @param location ロケーション
	 */
	public void logLocation(Location location) {
		Throwable e = new Throwable();

		Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()),
				"緯度 : " + location.getLatitude() + ", "
				+ "経度 : " + location.getLongitude() + ", "
				+ "精度 : " + location.getAccuracy() + ", "
				+ "時間 : " + location.getTime());
	}

	/**
	 * <p>ロケーションログ出力</p>
	 * @param prefix 接頭辞
	 * @param recent 直近
	 * @param best ベスト
	 */
	public void logLocation(String prefix, Location recent, Location best) {
		String e = ",直近 : "
				+ recent.getLatitude() + ","
				+ recent.getLongitude() + ","
				+ recent.getAccuracy() + ","
				+ new Date(recent.getTime()) + ","
				+ "ベスト : " + ","
				+ best.getLatitude() + ","
				+ best.getLongitude() + ","
				+ best.getAccuracy() + ","
				+ new Date(best.getTime());

		Throwable ge = new Throwable();

		Log.d(projectName + " : " + classes + " : " + getHed(ge.getStackTrace()), prefix + "," + e);
	}

	/**
	 * <p>デバッグログ出力</p>
	 * @param str ログ
	 */
	public void logD(String str){
		Throwable e = new Throwable();

		Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()), str);
	}

	/**
	 * <p>JSONログ出力</p>
	 * @param str ログ
	 * @param json JSON
	 */
	public void logJ(String str, Object json) {
		if (json != null) {
			try {
				// The object is encoded by JSONIC and reparsed so it can be printed with an indent
				// of 4. A value that does not encode to a JSON object, such as a list, raises
				// JSONException, which is printed instead of logged.
				JSONObject jsonObj = new JSONObject(JSON.encode(json));

				Throwable e = new Throwable();
				Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()),
						str + " : \n" + jsonObj.toString(4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Throwable e = new Throwable();
			Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()),
					str + " : null");
		}
	}

	/**
	 * <p>ファイルログ出力(処理なし)</p>
	 * @param str ログ
	 */
	public void logF(String str){
	}

	/**
	 * <p>URLログ出力</p>
	 * @param url URL
	 */
	public void logDURL(String url){
		Throwable e = new Throwable();
		String str = "URL : " + url;

		Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()), str);
	}

	/**
	 * <p>トーストログ出力</p>
	 * @param activity サブアクティビティ
	 * @param str ログ
	 */
	public void logT(Context activity, String str) {
		Throwable e = new Throwable();

		Log.d(projectName + " : " + classes + " : " + getHed(e.getStackTrace()), str);

		// デバッガ 接続されている場合のみトースト表示
		if (Debug.isDebuggerConnected()) {
			// In a normal run without a debugger, only the logcat line above is produced.
			Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * <p>エラーログ出力</p>
	 * @param str ログ
	 * @param e 例外
	 */
	public void logE(String str, Exception e) {
		StackTraceElement[] trace = e.getStackTrace();
		Throwable te = new Throwable();
		// trace[0] is the point where the exception was thrown. An exception with an empty stack
		// trace throws ArrayIndexOutOfBoundsException here.
		String err = str
				+ " \n "
				+ e.getClass().getName()
				+ " : "
				+ e.getMessage()
				+ " \n \t"
				+ trace[0];

		Log.e(projectName + getHed(te.getStackTrace()),err);
	}

	/**
	 * <p>エラーログ出力</p>
	 * @param str ログ
	 */
	public void logE(String str) {
		Throwable e = new Throwable();

		Log.e(projectName + " : \n" + classes + " : " + getHed(e.getStackTrace()), str);
	}

	/**
	 * <p>ヘッダ取得</p>
	 * @param stack スタック
	 * @return String 結果
	 */
	private String getHed(StackTraceElement[] stack) {
		String str;

		// stack[0] is the logging method that created the Throwable and stack[1] its caller. The
		// header becomes method(File.java:line) followed by a space.
		str = (stack[1].getMethodName())
				+ "("
				+ stack[1].getFileName()
				+ ":"
				+ stack[1].getLineNumber()
				+ ") ";

		return str;
	}

	/**
	 * <p>ログファイル出力</p>
	 * @param str ログ
	 * @throws IOException IOExceptionの可能性あり
	 */
	public static void outPutFile(String str) throws IOException {
		// ログファイル
		File dir = new File(LOGDIR);
		// This throws IOException when the log path exists as a plain file.
		mkDir(dir);

		// ファイル追記
		FileOutputStream out = new FileOutputStream(SDFILE, true);

		// UTF-8でファイル出力
		BufferedWriter writer;
		// The file is opened in append mode. Each call opens and closes it, so earlier lines are
		// kept.
		writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

		// ファイル出力
		writer.append(str + "\n");
		// Closing flushes the buffered line and also closes the underlying FileOutputStream.
		writer.close();
	}

	/**
	 * <p>ディレクトリ作成</p>
	 * @param dir ディレクトリ
	 * @return boolean 結果
	 * @throws IOException IOExceptionの可能性あり
	 */
	public static boolean mkDir(File dir) throws IOException {
		// ディレクトリが存在しない場合
		if (!dir.exists()) {
			// ディレクトリ作成
			if (!dir.mkdirs()){
				// 作成失敗
				throw new IOException("File.mkdirs() failed.");
			} else {
				// 作成成功
				return true;
			}
		}
		// ディレクトリの場合
		else if(dir.isDirectory()){
			// 既に存在するため作成しない
			return false;
		}
		// ディレクトリではない場合
		else{
			// 作成失敗
			throw new IOException(
					"Cannot create path. "
					+ dir.toString() + " already exists and is not a directory.");
		}
	}

}
