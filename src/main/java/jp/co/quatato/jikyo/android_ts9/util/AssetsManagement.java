package jp.co.quatato.jikyo.android_ts9.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>アセットファイル管理ユーティリティ</p>
 */
public class AssetsManagement {

    /** ログ */
    private static OutputLog log = new OutputLog("AssetsManagement");

    /** プロパティ */
    private Properties properties;

    /** Streamクローズ用 */
    private InputStream stream;

    /**
     * <p>コンストラクタ</p>
     * @param context コンテキスト
     * @param fName ファイル名
     * @throws IOException IOExceptionの可能性あり
     */
    public AssetsManagement(Context context, String fName) throws IOException {
        log.logD("context : " + context);
        log.logD("fName   : " + fName);

        properties = new Properties();
        // The stream stays open after loading; the caller must release it through closeAssets once
        // all values have been read. A failed load closes it here.
        stream = context.getAssets().open(fName);
        try {
            properties.load(stream);
        } catch (IOException | RuntimeException e) {
            stream.close();
            throw e;
        }
    }

    /**
     * <p>プロパティ取得</p>
     * @param key キー
     * @return プロパティ値
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * <p>プロパティ取得(Long型)</p>
     * @param key キー
     * @return プロパティ値
     */
    public long getPropertyToLong(String key) {
        // A missing key yields null, and Long.parseLong throws NumberFormatException for null or
        // non-numeric text.
        return Long.parseLong(properties.getProperty(key));
    }

    /**
     * <p>アセットクローズ</p>
     * @throws IOException IOExceptionの可能性あり
     */
    public void closeAssets() throws IOException {
        stream.close();
    }

    /**
     * <p>プロパティ取得</p>
     * @param context コンテキスト
     * @param fName ファイル名
     * @param key キー
     * @return プロパティ値
     * @throws IOException IOExceptionの可能性あり
     */
    public static String getProperty(Context context, String fName, String key) throws IOException {
        log.logD("context : " + context);
        log.logD("fName   : " + fName);
        log.logD("key     : " + key);

        Properties properties = new Properties();
        InputStream stream = context.getAssets().open(fName);
        try {
            properties.load(stream);
        } finally {
            stream.close();
        }
        // Properties keeps the loaded entries in memory, so the value stays available after the
        // stream is closed above.
        String value = properties.getProperty(key);

        return value;
    }

    /**
     * <p>プロパティ取得(Long型)</p>
     * @param context コンテキスト
     * @param fName ファイル名
     * @param key キー
     * @return プロパティ値
     * @throws IOException IOExceptionの可能性あり
     */
    public static long getPropertyToLong(Context context, String fName, String key) throws IOException {
        log.logD("context : " + context);
        log.logD("fName   : " + fName);
        log.logD("key     : " + key);

        return Long.parseLong(getProperty(context, fName, key));
    }

    /**
     * <p>プロパティ一括取得</p>
     * @param context コンテキスト
     * @param fName ファイル名
     * @param key キー
     * @return プロパティ値
     * @throws IOException IOExceptionの可能性あり
     */
    public static String getPropertyList(Context context, String fName, String ...key) throws IOException {
        AssetsManagement management = new AssetsManagement(context, fName);
        // Values are joined in key order with no separator, and no keys gives "". A missing key
        // adds the text "null", e.g. a=1 with b absent gives "1null".
        String result = "";

        for (String propertyName : key) {
            result = result + management.getProperty(propertyName);
        }

        management.closeAssets();

        return result;
    }

}
