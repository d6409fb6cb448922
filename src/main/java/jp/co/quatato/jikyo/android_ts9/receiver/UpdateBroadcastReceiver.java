package jp.co.quatato.jikyo.android_ts9.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.quatato.jikyo.android_ts9.task.UpdateUserTask;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * アップデート処理クラス.
 * <p/>
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {
    /** ログ */
    private static OutputLog log = new OutputLog(UpdateBroadcastReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        log.logD("onReceive");

        final String action = intent.getAction();

        /** 自パッケージであるか */
        boolean myPackage = false;
        // Only a removal of this app's package that is part of a replace counts as an app update:
        // the package stays installed and its data is kept. A plain uninstall, a data wipe or
        // another app's update is ignored.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && ("package:" + context.getPackageName()).equals(intent.getDataString())) {
            if (!intent.getExtras().getBoolean(Intent.EXTRA_DATA_REMOVED)
                    && intent.getExtras().getBoolean(Intent.EXTRA_REPLACING)) {
                log.logD("アプリの更新");
                myPackage = true;
            }
        }
        if (myPackage) {
            final UpdateUserTask task = new UpdateUserTask(context);
            // The task runs on its own thread because onReceive runs on the main thread and has to
            // return quickly.
            new Thread(() -> task.doInBackground()).start();
        }


    }

}
