package jp.co.quatato.jikyo.android_ts9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jp.co.quatato.jikyo.android_ts9.activity.CalendarActivity;
import jp.co.quatato.jikyo.android_ts9.activity.SetUpActivity;
import jp.co.quatato.jikyo.android_ts9.activity.UserPolicyActivity;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;

/** Jobs 1, 2 and 14, and setup's input check: the app from its launch up to the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchWithoutUserShowsTermsAndAsksForPermissions() {
        Host host = new Host(false);
        host.launch();

        assertTrue(host.current() instanceof UserPolicyActivity);
        WebView policy = host.view(R.id.webview_userpolicy);
        assertEquals("http://127.0.0.1:18090/page.do?name=policy", shadowOf(policy).getLastLoadedUrl());
        ShadowActivity.PermissionsRequest asked = shadowOf(host.current()).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE},
                asked.requestedPermissions);
    }

    @Test
    public void nextClearsTheUserAndOpensSetup() {
        Host host = new Host(true);
        host.launch();
        host.click(R.id.btnNext);

        assertTrue(host.current() instanceof SetUpActivity);
        assertNull(CommonUtil.getUserInfo(host.app).loginId);
        assertEquals("", host.<android.widget.EditText>view(R.id.loginId).getText().toString());
    }

    @Test
    public void aDeniedPermissionLeadsToTheAppSettings() {
        Host host = new Host(false);
        host.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(host.current()).getLastRequestedPermission();
        host.current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        host.settle();

        assertEquals(host.app.getString(R.string.I0107), host.dialogMessage());
        host.dialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent settings = host.external.get(host.external.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
    }

    @Test
    public void dontAgreeAsksThenSendsTheAppBack() {
        Host host = new Host(true);
        host.launch();
        host.click(R.id.btnNoAgree);

        assertEquals("このアプリケーションを終了します。よろしいですか。", host.dialogMessage());
        host.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(host.current()).isTaskMovedToBack());
    }

    @Test
    public void backOnTheTermsAsksToEnd() {
        Host host = new Host(true);
        host.launch();
        host.back();

        assertEquals("アプリケーションを終了してよろしいですか？", host.dialogMessage());
        UserPolicyActivity terms = (UserPolicyActivity) host.current();
        host.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(terms.isFinishing());
        assertTrue(shadowOf(terms).isTaskMovedToBack());
    }

    @Test
    public void saveNamesTheFirstEmptyFieldAndSendsNothing() {
        Host host = new Host(true);
        host.launch();
        host.click(R.id.btnNext);
        host.type(R.id.loginId, "1001");
        host.type(R.id.authCd, "minami-jk1");
        host.click(R.id.btnSave);

        assertEquals("パスワードを入力してください。", ShadowToast.getTextOfLatestToast());
        assertNull(CommonUtil.getUserInfo(host.app).loginId);
        assertTrue(host.current() instanceof SetUpActivity);
    }

    @Test
    public void setupWithoutPlayServicesSavesNothing() {
        Host host = new Host(true);
        shadowOf(host.app.getPackageManager()).removePackage("com.google.android.gms");
        host.launch();
        host.click(R.id.btnNext);

        assertTrue(host.dialog() != null);
        host.type(R.id.loginId, "1001");
        host.type(R.id.password, "pass1001");
        host.type(R.id.authCd, "minami-jk1");
        host.click(R.id.btnSave);
        assertNull(CommonUtil.getUserInfo(host.app).loginId);
    }

    @Test
    public void calendarOpensItsLayout() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ViewGroup content = calendar.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
