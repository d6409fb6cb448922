/*
 * Fetches message-button data from the server at URL_SERVER_METHOD_MESSAGE_BTN, retrying on
 * network and server errors. doInBackground reads the attempt count and pause from the
 * configuration properties. It calls doExcecute in a loop until the result is not one of the four
 * ERROR_NETWORK codes or the attempts run out. endBackground then passes the last result to the
 * Handler and returns the last status code. doExcecute builds a new CommonHttpUtil per attempt and
 * returns the response body or an error code.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.SendMsgBtnDto;
import jp.co.quatato.jikyo.android_ts9.util.AssetsManagement;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * メッセージボタン情報取得タスク.
 */
public class GetMessageBtnTask {
    /** ログ */
    private static OutputLog log = new OutputLog(GetMessageBtnTask.class.getSimpleName());
    /** メッセージ */
    private Message msg = Message.obtain();
    /** CommonHttpUtil */
    private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();
    /** コンテキスト */
    private Context context;
    /** ユーザー情報 */
    private SendMsgBtnDto sendMsgBtnDto;
    /** ハンドラ */
    private Handler handler;

    /**
     * コンストラクタ.
     *
     * @param context       コンテキスト
     * @param sendMsgBtnDto 送信データ
     * @param handler       ハンドラ
     */
    public GetMessageBtnTask(Context context, SendMsgBtnDto sendMsgBtnDto, Handler handler) {
        this.context = context;
        this.sendMsgBtnDto = sendMsgBtnDto;
        this.handler = handler;
    }

    protected void onPreExecute() {
        log.logD("onPreExecute");
    }

    public Integer doInBackground(String... params) {
        log.logD("doInBackground:開始");

        // リトライ回数
        int retry = 3;
        // リトライ間隔
        int retrySleep = 10;
        // If the file cannot be read, the defaults of 3 attempts and 10 ms apply. If only the
        // second value fails to parse, retry keeps the value already read and retrySleep stays 10.
        try {
            // プロパティファイル読み込み
            AssetsManagement properties = new AssetsManagement(this.context, Const.FileName.CONFIGURATION_PROPERTIES);
            retry = Integer.parseInt(properties.getProperty(Const.Key.GET_MENU_INFO_RETRY));
            retrySleep = Integer.parseInt(properties.getProperty(Const.Key.GET_MENU_INFO_RETRY_SLEEP));
        } catch (IOException e) {
            log.logE("設定ファイル読み込みに失敗");
        } catch (NumberFormatException e) {
            log.logE("設定値変換に失敗");
        }

        String result = null;
        List<String> errorCode = Arrays.asList("ERROR_NETWORK_500A"
                , "ERROR_NETWORK_502A"
                , "ERROR_NETWORK_503A"
                , "ERROR_NETWORK_599A"
        );

        // 通信処理呼び出し回数
        int count = 1;
        // With retry=3, three failures give three calls and three sleeps, and count ends at 4.
        // Success on the second call breaks after two calls. With retry 0 or less the loop never
        // runs, and the Handler receives null.
        while (count <= retry) {
            log.logD("通信回数：" + count);
            result = doExcecute();

            // Only the four codes are retried, so 500A is retried too, while a response body ends
            // the loop.
            if (!errorCode.contains(result)) {
                // リトライ対象のエラーでなければ
                break;
            }

            // 次回の通信処理までスリープ
            try {
                // The pause, in milliseconds, also follows the last failed attempt before the loop
                // exits.
                Thread.sleep(retrySleep);
            } catch (InterruptedException e) {
                log.logD("スリープに失敗");
            }

            // カウントアップ
            ++count;
        }

        // 処理結果をリターン
        return endBackground(result);
    }


    private String doExcecute() {
        // 通信実行
        try {
            // Each attempt uses a new CommonHttpUtil, so endBackground reports the status of the
            // last attempt that got past this constructor.
            commonHttpUtil = new CommonHttpUtil(context, Const.Key.URL_SERVER_METHOD_MESSAGE_BTN);

        } catch (IOException e) {
            log.logE("接続異常");
            return "ERROR_NETWORK_599A";
        }

        // 送信リストを初期化
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // ユーザー情報セット
        param.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(sendMsgBtnDto)));

        // サーバーへアクセス
        try {
            commonHttpUtil.execute(param);

        } catch (HttpHostConnectException e) {
            log.logE("接続異常");
            return "ERROR_NETWORK_599A";
        } catch (SocketTimeoutException e) {
            log.logE("タイムアウト");
            return "ERROR_NETWORK_502A";
        } catch (Exception e) {
            log.logE("接続その他異常");
            return "ERROR_NETWORK_599A";
        }

        // A 200 with a JSON-object body returns the body. An unparsable 200 body and a 404 both
        // give 503A, 500 gives 500A, and anything else gives 599A.
        if (200 == commonHttpUtil.statusCode) {
            // 成功した場合
            JSONObject json = null;
            try {
                json = new JSONObject(commonHttpUtil.result);
                log.logD("json：\n" + json.toString(4));
                log.logD("メッセージボタン情報取得");

            } catch (Exception e) {
                log.logE("JSONデータ取得時エラー");
                return "ERROR_NETWORK_503A";
            }

            return commonHttpUtil.result;

        } else if (500 == commonHttpUtil.statusCode) {
            // サーバエラー
            return "ERROR_NETWORK_500A";

        } else if (404 == commonHttpUtil.statusCode) {
            // ファイル無し
            return "ERROR_NETWORK_503A";
        }
        log.logE("ステータスコード : " + commonHttpUtil.statusCode);
        return "ERROR_NETWORK_599A";
    }

    /**
     * 終了処理.
     *
     * @param result 結果
     * @return ステータスコード
     */
    private Integer endBackground(final String result) {
        // A fresh Message is needed since a sent one belongs to the handler's queue.
        msg = Message.obtain();
        msg.obj = result;
        handler.sendMessage(msg);
        return commonHttpUtil.statusCode;
    }

}
