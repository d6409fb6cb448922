package jp.co.quatato.jikyo.android_ts9.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>共有プリファレンス管理ユーティリティ</p>
 */
public class SharedManagement {

    /** ログ */
    private static OutputLog log = new OutputLog("SharedManagement");

    /** 共有プリファレンス */
    public SharedPreferences pref;

    /** ファイル名 */
    private String fName;

    /** コンテキスト */
    private Context context;


    /**
     * <p>コンストラクタ</p>
     * @param context コンテキスト
     * @param fName ファイル名
     */
    public SharedManagement(Context context, String fName) {
        log.logD("context : " + context);
        log.logD("fName   : " + fName);

        this.context = context;
        this.fName  = fName;
        // MODE_PRIVATE limits the file to this app. Instances built with the same fName share one
        // preference set.
        this.pref= context.getSharedPreferences(fName, Context.MODE_PRIVATE);
    }

    /**
     * <p>共有データセット</p>
     * @param key キー
     * @param value 値
     */
    public void setSharedValue(String key, String value) {
        log.logD("key   : " + key);
        log.logD("value : " + value);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the data is saved. Its
        // success flag is discarded.
        editor.commit();
    }

    /**
     * <p>共有データセット(long型)</p>
     * @param key キー
     * @param value 値
     */
    public void setSharedLong(String key, long value) {
        log.logD("key   : " + key);
        log.logD("value : " + value);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * <p>共有データセット(float型)</p>
     * @param key キー
     * @param value 値
     */
    public void setSharedFloat(String key, float value) {
        log.logD("key   : " + key);
        log.logD("value : " + value);

        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * <p>共有データ取得(long型)</p>
     * @param key キー
     * @param def デフォルト値
     * @return 取得結果
     */
    public long getSharedLong(String key, long def) {
        log.logD("key : " + key);
        log.logD("def : " + def);

        // getLong throws ClassCastException if the key holds another type, for example a String
        // stored through setSharedValue.
        return pref.getLong(key, def);
    }

    /**
     * <p>共有データ取得(String型)</p>
     * @param key キー
     * @param def デフォルト値
     * @return 取得結果
     */
    public String getSharedString(String key, String def) {
        log.logD("key : " + key);
        log.logD("def : " + def);

        return pref.getString(key, def);
    }

    /**
     * <p>共有プリファレンスデリート</p>
     * @param context コンテキスト
     * @param fName ファイル名
     */
    public static void deleteSharedManagement(Context context, String fName) {
        log.logD("context : " + context);
        log.logD("fName   : " + fName);

        // Every key in the named file is removed synchronously. Other preference files are
        // unaffected.
        context.getSharedPreferences(fName, Context.MODE_PRIVATE).edit().clear().commit();
    }

}
