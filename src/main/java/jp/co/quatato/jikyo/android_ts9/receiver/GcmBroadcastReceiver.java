/*
 * Forwards an incoming broadcast to GcmIntentService while holding a wake lock. Intents without
 * extras are dropped; all others are retargeted to that service in this package and started with
 * startWakefulService.
 */
package jp.co.quatato.jikyo.android_ts9.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import jp.co.quatato.jikyo.android_ts9.service.GcmIntentService;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * GCMメッセージ受信クラス.
 * <p/>
 * 受け取った通知を、端末の通知バーに表示する
 *
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static OutputLog log = new OutputLog(GcmBroadcastReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        log.logD("メッセージ受信");

        Bundle extras = intent.getExtras();
        if (null == extras) {
            return;
        }

        // GcmIntentServiceを起動する
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // setComponent changes the received intent itself, so the service gets the original extras
        // unchanged.
        startWakefulService(context, (intent.setComponent(comp)));
    }
}
