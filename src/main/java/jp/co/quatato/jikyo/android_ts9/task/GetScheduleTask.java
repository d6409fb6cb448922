/*
 * Sends the JSON-encoded SendScheduleDto to the server at URL_SERVER_METHOD_SCHEDULE and reports
 * the outcome through the caller's Handler. doInBackground makes a single request. On every path
 * endBackground sends one Message whose obj is the response body or an ERROR_NETWORK code, and
 * returns the current CommonHttpUtil's status code.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.SendScheduleDto;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * スケジュール情報取得非同期処理クラス.
 */
public class GetScheduleTask {

    /** ログ */
    private static OutputLog log = new OutputLog(GetScheduleTask.class.getSimpleName());
    /** メッセージ */
    private Message msg = Message.obtain();
    /** HttpClient */
    private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();
    /** コンテキスト */
    private Context context;
    /** スケジュール情報 */
    private SendScheduleDto sendScheduleDto;
    /** ハンドラ */
    private Handler handler;

    public GetScheduleTask(Context aContext, SendScheduleDto aSendScheduleDto, Handler aHandler) {
        this.context = aContext;
        this.sendScheduleDto = aSendScheduleDto;
        this.handler = aHandler;
    }

    protected void onPreExecute() {
        log.logD("onPreExecute");
    }

    public Integer doInBackground(String... params) {

        log.logD("doInBackground:開始");
        // 通信実行
        try {
            // If this constructor throws, the field-initialized CommonHttpUtil stays, and
            // endBackground returns its status code.
            commonHttpUtil = new CommonHttpUtil(context, Const.Key.URL_SERVER_METHOD_SCHEDULE);
        } catch (IOException e) {
            log.logE("接続異常", e);
            return endBackground("ERROR_NETWORK_599A");
        }

        // 送信リストを初期化
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // ユーザー情報セット
        param.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(sendScheduleDto)));

        // The two specific exception types are unrelated, so their catch order does not change the
        // result. Connect or other failures give 599A, and timeouts give 502A.
        try {
            // サーバーへアクセス
            commonHttpUtil.execute(param);
        } catch (HttpHostConnectException e) {
            log.logE("接続異常", e);
            return endBackground("ERROR_NETWORK_599A");
        } catch (SocketTimeoutException e) {
            log.logE("タイムアウト", e);
            return endBackground("ERROR_NETWORK_502A");
        } catch (Exception e) {
            log.logE("接続異常", e);
            return endBackground("ERROR_NETWORK_599A");
        }

        // Only a 200 whose body parses as a JSON object is passed on as data. 404 and unparsable
        // bodies both become 503A, 500 becomes 500A, and others such as 403 become 599A.
        if (200 == commonHttpUtil.statusCode) {
            // 成功した場合
            JSONObject json;
            try {
                json = new JSONObject(commonHttpUtil.result);
                // toString(4) pretty-prints with a four-space indent, used only for the log.
                log.logD("json：\n" + json.toString(4));
                log.logD("スケジュール情報取得");
                return endBackground(commonHttpUtil.result);

            } catch (Exception e) {
                log.logE("JSONデータ取得時エラー", e);
                return endBackground("ERROR_NETWORK_503A");
            }
        } else if (500 == commonHttpUtil.statusCode) {
            // サーバエラー
            return endBackground("ERROR_NETWORK_500A");

        } else if (404 == commonHttpUtil.statusCode) {
            // ファイル無し
            return endBackground("ERROR_NETWORK_503A");
        }
        log.logE("ステータスコード : " + commonHttpUtil.statusCode);
        return endBackground("ERROR_NETWORK_599A");

    }

    /**
     * A new Message is taken each time because a sent one belongs to the handler's queue.
     */
    private Integer endBackground(final String result) {
        msg = Message.obtain();
        msg.obj = result;
        handler.sendMessage(msg);
        return commonHttpUtil.statusCode;
    }
}
