/*
 * Tests push-message handling and re-registration after an app update against a local
 * SchoolServer, driving the app only through Host. Each test gets a fresh Host with both
 * permissions granted, plus a server started before the test and stopped after it. Most tests
 * first register student 1001 of school minami-jk1, then check the notifications the shadow
 * NotificationManager holds and the terminal id the server stored for that student.
 */
package jp.co.quatato.jikyo.android_ts9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.quatato.jikyo.android_ts9.activity.MainContentActivity;
import jp.co.quatato.jikyo.android_ts9.activity.SetUpActivity;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.util.SharedManagement;
import stub.school.SchoolServer;

/** Jobs 12 and 13: push notifications and the re-registration after an app update. */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {

    private SchoolServer server;
    /**
     * JUnit builds a new instance for each test method, so every test starts with its own Host and
     * an empty activity stack.
     */
    private final Host host = new Host(true);

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void aPushForTheStudentsSchoolIsNotifiedAndOpensTheApp() {
        host.register("1001", "pass1001", "minami-jk1");
        host.push("minami-jk1", "42", "明日の教習は休みです。");

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by id 42, the msgId that was pushed, so the test expects the app to post each
        // message under its msgId.
        Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("elicense", notification.getChannelId());
        assertEquals("教習生アプリ - 新しいメッセージ", text(notification, Notification.EXTRA_TITLE));
        assertEquals("明日の教習は休みです。", text(notification, Notification.EXTRA_TEXT));
        host.tapNotification();
        assertTrue(host.current() instanceof MainContentActivity);
        // The tapped notification must open the menu activity with its data extra set to GCM.
        assertEquals("GCM", host.current().getIntent().getStringExtra("data"));
    }

    @Test
    public void pushesForAnotherSchoolWithoutTextOrWithoutAUserAreNotNotified() {
        // Three pushes that must post nothing: one before any user is registered, one for a
        // different school code, and one with an empty body.
        host.push("minami-jk1", "1", "まだ登録していません。");
        host.register("1001", "pass1001", "minami-jk1");
        host.push("kita9", "2", "きたの生徒へ");
        host.push("minami-jk1", "3", "");

        assertEquals(0, notifications().size());
    }

    @Test
    public void theC2dmBroadcastReachesTheMessagingService() {
        host.register("1001", "pass1001", "minami-jk1");
        host.gcm("minami-jk1", "7", "放送で届きました。");

        assertEquals(1, notifications().size());
        assertEquals("放送で届きました。", text(notifications().get(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void anUpdateRegistersAChangedTokenAgain() throws Exception {
        host.register("1001", "pass1001", "minami-jk1");
        // old is the terminal id saved at registration. After newToken the update must obtain a
        // different token, store it locally, send it to the server, and post no notification on
        // success.
        String old = CommonUtil.getUserInfo(host.app).terminalId;
        host.newToken();
        host.update(true);

        String token = CommonUtil.getUserInfo(host.app).terminalId;
        assertNotEquals(old, token);
        assertEquals(token, server.student("1001").get("terminalId"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void anUpdateThatTheServerRefusesOrCannotTakeIsNotifiedAndOpensSetup() throws Exception {
        host.register("1001", "pass1001", "minami-jk1");
        // With the password changed on the server, re-registration is refused, and the refusal
        // text is expected in a notification.
        server.student("1001").put("password", "changed");
        host.newToken();
        host.update(true);

        Notification refused = notifications().get(0);
        assertEquals("教習生アプリ - ユーザー情報の更新", text(refused, Notification.EXTRA_TITLE));
        assertEquals("教習生番号、パスワードまたは学校コードが違います。", text(refused, Notification.EXTRA_TEXT));

        // With the server stopped, the same path reports E599A. The notification's PendingIntent
        // must carry FLAG_IMMUTABLE, and tapping it opens setup showing the same message in a
        // dialog.
        server.stop();
        host.newToken();
        host.update(true);
        Notification unreachable = notifications().get(0);
        assertEquals(host.app.getString(R.string.E599A), text(unreachable, Notification.EXTRA_TEXT));
        assertTrue((shadowOf(unreachable.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        host.tapNotification();
        assertTrue(host.current() instanceof SetUpActivity);
        assertEquals(host.app.getString(R.string.E599A), host.dialogMessage());
    }

    @Test
    public void anUninstallOrAMissingTokenChangesNothing() throws Exception {
        host.register("1001", "pass1001", "minami-jk1");
        String registered = CommonUtil.getUserInfo(host.app).terminalId;
        host.newToken();
        // update(false) is an uninstall broadcast, which must not re-register, so the server keeps
        // the original terminal id.
        host.update(false);
        assertEquals(registered, server.student("1001").get("terminalId"));

        // With the saved registration id removed, even a real update skips re-registration, and no
        // notification is posted.
        new SharedManagement(host.app, Const.FileName.GCM).pref.edit().remove(Const.Key.REGISTRATION_ID).commit();
        host.update(true);
        assertEquals(registered, server.student("1001").get("terminalId"));
        assertEquals(0, notifications().size());
    }
}
