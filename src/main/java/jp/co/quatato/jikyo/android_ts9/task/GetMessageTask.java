/*
 * Posts the JSON-encoded SendMessageDto to the server at GET_MESSAGE_URL and passes the outcome to
 * the caller's Handler. doInBackground performs a single request with no retry. Each exit calls
 * endBackground once, which sends the response body or an ERROR_NETWORK code as Message.obj and
 * returns the status code of the current CommonHttpUtil.
 */
package jp.co.quatato.jikyo.android_ts9.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.SendMessageDto;
import jp.co.quatato.jikyo.android_ts9.util.CommonHttpUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Apart from the URL key, the flow matches ConfirmMessageTask step for step.
 */
public class GetMessageTask {
	/** ログ */
	private static OutputLog log = new OutputLog("GetMessageTask");
	/** GoogleCloudMessaging オブジェクト */
	private GoogleCloudMessaging gcm;
	/** メッセージ */
	private Message msg = Message.obtain();
    /** HttpClient */
    private CommonHttpUtil commonHttpUtil = new CommonHttpUtil();
	/** コンテキスト */
	private Context context;
    /** ユーザー情報 */
    private SendMessageDto messageDto;
    /** ハンドラー */
    private Handler handler;

    public GetMessageTask(Context context, SendMessageDto messageDto, Handler handler) {
    	this.context = context;
    	this.messageDto = messageDto;
    	this.handler = handler;
    }
    
    protected void onPreExecute() {
        log.logD("onPreExecute");
    }

	public Integer doInBackground(String... params) {
        log.logD("doInBackground:開始");

        // 通信実行
        try {
            // If this constructor throws, the field-initialized CommonHttpUtil remains, and its
            // status code is what endBackground returns.
            commonHttpUtil = new CommonHttpUtil(context, Const.Key.GET_MESSAGE_URL);

        } catch (IOException e) {
            log.logE("接続異常", e);
            return endBackground("ERROR_NETWORK_599A");
        }

        // 送信リストを初期化
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // ユーザー情報セット
        param.add(new BasicNameValuePair(Const.JsonKey.USERINFO, JSON.encode(messageDto)));

        // SocketTimeoutException gives 502A. HttpHostConnectException and any other exception give
        // 599A.
        try {
            // サーバーへアクセス
            commonHttpUtil.execute(param);
        } catch (SocketTimeoutException e) {
            log.logE("タイムアウト", e);
            return endBackground("ERROR_NETWORK_502A");
        } catch (HttpHostConnectException e) {
            log.logE("接続異常", e);
            return endBackground("ERROR_NETWORK_599A");
        } catch (Exception e) {
            log.logE("接続異常", e);
            return endBackground("ERROR_NETWORK_599A");
        }

        // The body is passed on only for a 200 whose body parses as a JSON object and decodes to
        // ResultDto. Other 200 bodies and 404 give 503A, 500 gives 500A, and for example 401 gives
        // 599A.
        if (200 == commonHttpUtil.statusCode) {
            // 成功した場合
            JSONObject json = null;
            try {
                json = new JSONObject(commonHttpUtil.result);
                log.logD("json : \n" + json.toString(4));
                ResultDto resultDto = JSON.decode(commonHttpUtil.result, ResultDto.class);
                log.logD("メッセージ送信");
                return endBackground(commonHttpUtil.result);

            } catch (Exception e) {
                log.logE("JSONデータ取得", e);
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
     * Each call obtains a new Message because a message already sent must not be reused.
     */
    private Integer endBackground(final String result) {
    	msg = Message.obtain();
        msg.obj = result;
        handler.sendMessage(msg);
        return commonHttpUtil.statusCode;
    }
}
