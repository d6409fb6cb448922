/*
 * Turns an incoming push message into a system notification when the message is addressed to the
 * user registered on this device. onMessageReceived copies authCd, body and msgId from the data
 * map into a NotificationDto and requires a non-empty body and a msgId. isRegistSchool then
 * compares authCd with the stored user's code. Only on a match does sendNotification post a
 * notification, keyed by msgId, that relaunches the app when tapped. onNewToken only logs the
 * token.
 */
package jp.co.quatato.jikyo.android_ts9.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.NotificationDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * GCM受信サービスクラス.
 * <p/>
 * 受信したメッセージを処理する
 *
 */
public class GcmIntentService extends FirebaseMessagingService {

    private static OutputLog log = new OutputLog(GcmIntentService.class.getSimpleName());
    private NotificationManager mNotificationManager;
    /**
     * Replaced by a new DTO on every received message.
     */
    private NotificationDto notificationDto;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        log.logD("onHandleIntent");

        final String data = remoteMessage.getData().toString();

        if (null == data) {
            return;
        }

        log.logD("受信通知データ：" + data);

        notificationDto = new NotificationDto();

        // 送信先認証コードの取得
        notificationDto.authCd = remoteMessage.getData().get("authCd");
        // メッセージ本文の取得
        notificationDto.msg = remoteMessage.getData().get("body");
        // メッセージ番号の取得
        notificationDto.msgId = remoteMessage.getData().get("msgId");

        log.logJ("notificationDto", notificationDto);
        // msgId must be decimal integer text, because Integer.parseInt throws
        // NumberFormatException on anything else.
        if (null != notificationDto.msg && null != notificationDto.msgId && !notificationDto.msg.isEmpty()) {
            // 本アプリの登録認証コードと比較し
            // 一致した場合は通知表示
            if (isRegistSchool(notificationDto.authCd)) {
                // 通知メッセージの表示
                sendNotification(notificationDto.msg, Integer.parseInt(notificationDto.msgId));
            }
        }
    }

    /**
     * 通知メッセージ表示処理.
     * <p/>
     *
     * @param msg メッセージ
     * @param msgId メッセージ番号
     */
    private void sendNotification(String msg, int msgId) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The title fills the format constant with the app name and the I0003 string, in that
        // order.
        final String title = String.format(Const.Format.NOTIFICATION_TITLE
                , getString(R.string.appName)
                , getString(R.string.I0003));

        log.logD("Notification 設定");
        log.logD("title    : " + title);
        log.logD("msg      : " + msg);
        log.logD("msgId    : " + msgId);

        // 通知サウンドデータ取得
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // サウンド・タイトル・メッセージを設定
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(Const.NotificationId.DRAWABLE)
                .setContentTitle(title)
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        // 自動で通知を消すフラグ
        mBuilder.setAutoCancel(true);

        // 通知タップ時に起動するアクティビティを設定
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK together with
        // it clears any existing task, so the tap opens a fresh launch activity.
        launchIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tags the launch with data=GCM so the started activity can tell it came from a
        // notification tap.
        launchIntent.putExtra("data", "GCM");
        // Using msgId as the request code keeps the PendingIntents of different messages apart.
        // For a repeated msgId, FLAG_UPDATE_CURRENT replaces the old extras.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, msgId, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        // 26以上の場合は通知チャンネルをセットする
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification must name a channel, here the one with id
            // elicense.
            mBuilder.setChannelId("elicense");
        }
        // The same msgId as notification id means a later message with that msgId replaces the
        // shown one instead of adding another.
        mNotificationManager.notify(msgId, mBuilder.build());
    }

    /**
     * 登録認証コードとの比較処理.
     * <p/>
     * 本アプリと登録されたの認証コードと一致するか
     *
     * @param authCd 認証コード
     * @return true：一致、false：不一致
     */
    private boolean isRegistSchool(String authCd) {

        // Null or empty codes never match, so messages without authCd are dropped.
        if (null == authCd || authCd.isEmpty()) {
            // 通知データが無ければ
            return false;
        }
        // 登録ユーザー情報を取得
        UserInfoDto user = CommonUtil.getUserInfo(getApplicationContext());

        // A device without stored user info shows no notifications.
        if (null != user && user.authCd.equals(authCd)) {
            // 認証コードが等しい場合
            log.logD("認証コードが一致" +
                    "　登録認証コード：" + user.authCd +
                    " / 受信認証コード" + authCd);
            return true;
        }
        return false;
    }

    /**
     * 新しいトークンの受信
     *
     * @param token トークン
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        log.logD("onNewToken：" + token);
    }
}
