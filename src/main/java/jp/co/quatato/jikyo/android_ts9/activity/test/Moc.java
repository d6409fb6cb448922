/*
 * Activity subclass that returns a fixed registration ID, which AppUtil uses in place of an FCM
 * token when Const.Test.GCM_REGISTER is true.
 */
package jp.co.quatato.jikyo.android_ts9.activity.test;

import android.app.Activity;

import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * テスト用のモックActivity。
 * 手っ取り早く結果をReturnしたい場合用
 */
public class Moc extends Activity {
    private static OutputLog log = new OutputLog(Moc.class.getSimpleName());

    // テスト用の固定レジストレーションIDを返す
    public static String getRegistrationId() {
        return "testRegistrationId";
    }
}
