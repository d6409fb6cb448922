package jp.co.quatato.jikyo.android_ts9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.activity.MainContentActivity;
import jp.co.quatato.jikyo.android_ts9.activity.MessageActivity;
import jp.co.quatato.jikyo.android_ts9.activity.MessageConfirmActivity;
import jp.co.quatato.jikyo.android_ts9.activity.NewsActivity;
import jp.co.quatato.jikyo.android_ts9.activity.SetUpActivity;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import stub.school.SchoolServer;

/** Jobs 3 to 11: every job that talks to the school's server, run as a user does against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Base URL that the app's pages and posts are expected to use; the timeout test binds the same
     * port itself.
     */
    private static final String HOST = "http://127.0.0.1:18090/";

    private SchoolServer server;
    /**
     * Recreated for every test method along with the test instance, so no screen stack carries
     * over between tests.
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

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not on screen.
     */
    private String text(int id) {
        return host.<TextView>view(id).getText().toString();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both read as not shown, and the parents'
        // visibility is not checked.
        return host.view(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of a menu area's rows: label, then the count where there is one. */
    private List<String> rows(int area) {
        // Each row must be a ViewGroup with its label as child 1 and, when a third child exists, a
        // count as child 2; child 0 is ignored. For example, children [x, label, 2] give "label
        // 2", and a two-child row gives just its label.
        List<String> rows = new ArrayList<>();
        ViewGroup group = host.view(area);
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) group.getChildAt(i);
            String label = ((TextView) row.getChildAt(1)).getText().toString();
            rows.add(row.getChildCount() > 2 ? label + " " + ((TextView) row.getChildAt(2)).getText() : label);
        }
        return rows;
    }

    private String webUrl() {
        // Reads the WebView's last loadUrl; a page opened with postUrl does not appear here.
        return shadowOf((WebView) host.current().findViewById(R.id.webviewinfo)).getLastLoadedUrl();
    }

    // job 3: setup

    @Test
    public void aRegisteredStudentLandsOnTheMenu() {
        // Registration must land on the menu, save uid U1 and a terminal id starting with fcm-,
        // and send that same terminal id and notificationCd 1 to the server.
        host.register("1001", "pass1001", "minami-jk1");

        assertTrue(host.current() instanceof MainContentActivity);
        assertEquals("みなみ自動車学校", text(R.id.SchoolName));
        UserInfoDto saved = CommonUtil.getUserInfo(host.app);
        assertEquals("U1", saved.uid);
        assertEquals(saved.terminalId, server.student("1001").get("terminalId"));
        assertTrue(saved.terminalId.startsWith("fcm-"));
        assertEquals("1", server.student("1001").get("notificationCd"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // A wrong password keeps setup on top with the server's refusal text in a dialog.
        host.register("1001", "wrong", "minami-jk1");

        assertTrue(host.current() instanceof SetUpActivity);
        assertEquals("教習生番号、パスワードまたは学校コードが違います。", host.dialogMessage());
    }

    @Test
    public void anUnreachableServerShowsE599A() {
        // With the server stopped before registering, the connection fails, and setup is expected
        // to show E599A.
        server.stop();
        host.register("1001", "pass1001", "minami-jk1");

        assertTrue(host.current() instanceof SetUpActivity);
        assertEquals(host.app.getString(R.string.E599A), host.dialogMessage());
    }

    @Test
    public void theMenuReloadFromAStoppedServerShowsE599A() {
        host.register("1001", "pass1001", "minami-jk1");
        server.stop();
        // Opening setup and pressing Back returns to the menu, which must reload from the stopped
        // server and show E599A.
        host.click(R.id.setupBtn);
        host.back();

        assertTrue(host.current() instanceof MainContentActivity);
        assertEquals(host.app.getString(R.string.E599A), host.dialogMessage());
    }

    // job 4: menu

    @Test
    public void theMenuShowsTheSchoolsRowsAndButtons() {
        host.register("1001", "pass1001", "minami-jk1");

        // Message rows carry counts (2, 1 and 1 for this student), while link and system news rows
        // carry none.
        assertEquals(List.of("全員へのお知らせ 2", "大切なお知らせ 1", "教習所とのやりとり 1"), rows(R.id.messageBtnArea));
        assertEquals(List.of("学校のホームページ", "教習所までの地図"), rows(R.id.customLinkBtnArea));
        assertEquals(List.of("メンテナンスのお知らせ"), rows(R.id.sysNewsBtnArea));
        assertEquals("教習の予約", text(R.id.goWebBtnTxt));
        assertEquals("来られない日の連絡", text(R.id.goKorenaihiBtnTxt));
        assertEquals("教習所に電話する", text(R.id.goTelBtnTxt));
        assertEquals("みなみからのお知らせ", text(R.id.schoolNewsBtnTxt));
        // The resource name of each id is the assertion message, so a failure names the hidden
        // button.
        for (int id : new int[] {R.id.goScheduleBtn, R.id.goScheduleTblViewBtn, R.id.goKorenaihiBtn, R.id.goWebBtn,
                R.id.goTelBtn, R.id.NewsMenu, R.id.schoolNewsBtn, R.id.GenboMenu, R.id.goGenboBaseBtn,
                R.id.goGenboExamBtn, R.id.goGenboSkill1Btn, R.id.goGenboSubject1Btn}) {
            assertTrue(host.app.getResources().getResourceEntryName(id), shown(id));
        }
        // The second skill and subject buttons and the debug switch must stay hidden for this
        // school.
        assertFalse(shown(R.id.goGenboSkill2Btn));
        assertFalse(shown(R.id.goGenboSubject2Btn));
        assertFalse(shown(R.id.debugMode));
    }

    @Test
    public void aTs9SchoolKeepsItsSavedNewsAndGenboAndNeedsNoPhone() {
        // For kita9: the phone and schedule buttons are hidden, the schedule table is shown, the
        // reserve label comes from mcReserve, the news and genbo menus are hidden, and schoolNews
        // stays null in the saved user.
        host.register("2001", "pass2001", "kita9");

        assertEquals("きた自動車教習所", text(R.id.SchoolName));
        assertEquals(List.of("きたからのお知らせ 1"), rows(R.id.messageBtnArea));
        assertTrue(shown(R.id.goScheduleTblViewBtn));
        assertFalse(shown(R.id.goTelBtn));
        assertFalse(shown(R.id.goScheduleBtn));
        assertEquals(host.app.getString(R.string.mcReserve), text(R.id.goWebBtnTxt));
        assertFalse(shown(R.id.NewsMenu));
        assertFalse(shown(R.id.GenboMenu));
        assertEquals(null, CommonUtil.getUserInfo(host.app).schoolNews);
    }

    @Test
    public void offlineTheMenuIsTheSavedOneWithE502A() {
        host.register("1001", "pass1001", "minami-jk1");
        // setActiveNetworkInfo(null) makes the device look offline. Returning to the menu then
        // shows E502A, yet the rows stay those saved at registration.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.click(R.id.setupBtn);
        host.click(R.id.btnMenu);

        assertTrue(host.current() instanceof MainContentActivity);
        assertEquals(host.app.getString(R.string.E502A), host.dialogMessage());
        assertEquals(List.of("全員へのお知らせ 2", "大切なお知らせ 1", "教習所とのやりとり 1"), rows(R.id.messageBtnArea));
    }

    @Test
    public void aLoginTheServerNoLongerTakesShowsItsMessageOnMenuAndSchedule() {
        host.register("1001", "pass1001", "minami-jk1");
        // After the password change, logins are refused. The menu keeps its saved rows under the
        // refusal dialog, and once that is dismissed with the negative button, the schedule shows
        // the same refusal.
        server.student("1001").put("password", "changed");
        host.click(R.id.setupBtn);
        host.click(R.id.btnMenu);
        assertEquals("教習生番号、パスワードまたは学校コードが違います。", host.dialogMessage());
        assertEquals(List.of("全員へのお知らせ 2", "大切なお知らせ 1", "教習所とのやりとり 1"), rows(R.id.messageBtnArea));

        host.dialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        host.click(R.id.goScheduleBtn);
        assertEquals("教習生番号、パスワードまたは学校コードが違います。", host.dialogMessage());
    }

    @Test
    public void theServerContextComesFromTheSavedSchoolCode() {
        // With no saved user the path passes through unchanged. authCd MINAMI-JK maps to jk/,
        // while MINAMI-JK1, though it begins with MINAMI-JK, keeps mobile/.
        assertEquals("mobile/", CommonUtil.setPath(host.app, "mobile/"));
        UserInfoDto user = new UserInfoDto();
        user.authCd = "MINAMI-JK";
        CommonUtil.setUserInfo(host.app, user);
        assertEquals("jk/", CommonUtil.setPath(host.app, "mobile/"));
        user.authCd = "MINAMI-JK1";
        CommonUtil.setUserInfo(host.app, user);
        assertEquals("mobile/", CommonUtil.setPath(host.app, "mobile/"));
    }

    @Test
    public void backOnTheMenuAsksToEnd() {
        host.register("1001", "pass1001", "minami-jk1");
        // Back on the menu must ask for confirmation instead of finishing straight away.
        host.back();

        assertEquals("アプリケーションを終了してよろしいですか？", host.dialogMessage());
    }

    // job 5: messages

    @Test
    public void messagesAreListedAndSent() {
        host.register("1001", "pass1001", "minami-jk1");
        host.clickText("教習所とのやりとり");
        assertTrue(host.current() instanceof MessageActivity);
        // The school's single message is expected as one row whose background color is 0xFFE8F5E9.
        ViewGroup list = host.view(R.id.msgArea);
        assertEquals(1, list.getChildCount());
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        assertEquals("明日の教習は9時からです。\n受付 鈴木", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(0xFFE8F5E9, ((ColorDrawable) first.getBackground()).getColor());
        assertTrue(shown(R.id.editArea));

        // Input of only whitespace (a space, a full-width space and a newline) must not be sent,
        // so the list stays at one row.
        host.type(R.id.editMessage, " 　\n");
        host.click(R.id.btnSendMessage);
        assertEquals(1, list.getChildCount());

        // Text containing an emoji is rejected with the E601A dialog.
        host.type(R.id.editMessage, "遅れます😀");
        host.click(R.id.btnSendMessage);
        assertEquals(host.app.getString(R.string.E601A), host.dialogMessage());

        host.type(R.id.editMessage, "明日は10分遅れます。");
        host.click(R.id.btnSendMessage);
        // Re-read after the send, since the list is expected to gain a row signed with the
        // student's name while the input is cleared.
        list = host.view(R.id.msgArea);
        assertEquals(2, list.getChildCount());
        assertEquals("明日は10分遅れます。\n山田 太郎", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("", host.<EditText>view(R.id.editMessage).getText().toString());
    }

    @Test
    public void confirmingAMessageMarksItReadAndLeadsBackToTheList() {
        host.register("1001", "pass1001", "minami-jk1");
        host.clickText("大切なお知らせ");
        assertFalse(shown(R.id.editArea));
        // A row's text is the message and the sender joined by a newline, and clickText must match
        // it in full.
        host.clickText("修了検定の日が決まりました。確認してください。\nみなみ自動車学校");

        assertTrue(host.current() instanceof MessageConfirmActivity);
        assertEquals("修了検定の日が決まりました。確認してください。", text(R.id.detailMessageTxt));
        // Confirming returns to the message list, and back on the menu the second row's count
        // drops from 1 to 0, because the message is now read.
        host.click(R.id.btnConfirm);
        assertTrue(host.current() instanceof MessageActivity);
        host.click(R.id.btnMenu);
        assertEquals(List.of("全員へのお知らせ 2", "大切なお知らせ 0", "教習所とのやりとり 1"), rows(R.id.messageBtnArea));
    }

    // job 6: schedule

    @Test
    public void theScheduleShowsTheStudentAndTheTimes() throws Exception {
        host.register("1001", "pass1001", "minami-jk1");
        // The schedule must show the student's number and name and two days. On the first day,
        // time row 1 holds 13:00 and its lesson text.
        host.click(R.id.goScheduleBtn);

        assertEquals("教習生番号：", text(R.id.stNoItem));
        assertEquals("M-1001", text(R.id.studentNo));
        assertEquals("山田 太郎", text(R.id.stName));
        android.widget.ListView days = host.view(R.id.list_schedule);
        assertEquals(2, days.getAdapter().getCount());
        View day = days.getAdapter().getView(0, null, days);
        assertEquals("2026/12/18", ((TextView) day.findViewById(R.id.dates)).getText().toString());
        ViewGroup times = day.findViewById(R.id.scheduleTable);
        assertEquals(2, times.getChildCount());
        assertEquals("13:00", ((TextView) times.getChildAt(1).findViewById(R.id.scTime)).getText().toString());
        assertEquals("学科教習 第4項", ((TextView) times.getChildAt(1).findViewById(R.id.scMessage)).getText().toString());
    }

    @Test
    public void aScheduleTheServerDoesNotAnswerInTimeShowsE502A() throws Exception {
        host.register("1001", "pass1001", "minami-jk1");
        // The server is stopped and a bare ServerSocket takes its port, so the app's connection
        // opens but gets no answer. The request must time out and show E502A rather than E599A;
        // try-with-resources frees the port afterwards.
        server.stop();
        try (ServerSocket silent = new ServerSocket(18090)) {
            host.click(R.id.goScheduleBtn);
            assertEquals(host.app.getString(R.string.E502A), host.dialogMessage());
        }
    }

    // job 7: in-app browser

    @Test
    public void inAppPagesOpenTheirUrlsForTheStudent() {
        host.register("1001", "pass1001", "minami-jk1");
        String student = "&authCd=minami-jk1&userId=1001";
        // Buttons and page names pair by index. Each URL carries the school path jk1/ and the
        // student's authCd and userId, and the menu button returns before the next click.
        int[] buttons = {R.id.goKorenaihiBtn, R.id.goGenboBaseBtn, R.id.goGenboExamBtn, R.id.goGenboSkill1Btn, R.id.goGenboSubject1Btn};
        String[] pages = {"korenaihi", "genboBase", "genboExam", "genboSkill1", "genboSubject1"};
        for (int i = 0; i < buttons.length; i++) {
            host.click(buttons[i]);
            assertEquals(HOST + "jk1/page.do?name=" + pages[i] + student, webUrl());
            host.click(R.id.btnMenu);
        }
        host.click(R.id.goScheduleTblViewBtn);
        // The schedule table URL puts userId before authCd, unlike the other pages, and its header
        // comes from mcSchedule.
        assertEquals(HOST + "jk1/page.do?name=scheduleTbl&userId=1001&authCd=minami-jk1", webUrl());
        assertEquals(host.app.getString(R.string.mcSchedule), text(R.id.headerTxt));
        host.click(R.id.btnMenu);
        host.clickText("学校のホームページ");
        // Custom link pages load without the student's query parameters.
        assertEquals(HOST + "page.do?name=home", webUrl());
    }

    @Test
    public void anExternalLinkOpensTheSystemBrowser() {
        host.register("1001", "pass1001", "minami-jk1");
        host.clickText("教習所までの地図");

        // Host appends to external in the order intents arrive, so the last element is the newest.
        Intent view = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HOST + "page.do?name=map", view.getDataString());
    }

    @Test
    public void aNewWindowOpensTheSystemBrowserOnlyForATappedLink() {
        host.register("1001", "pass1001", "minami-jk1");
        host.click(R.id.goKorenaihiBtn);
        WebView web = host.view(R.id.webviewinfo);
        PostRecordingWebView shadow = Shadow.extract(web);
        int opened = host.external.size();

        // An UNKNOWN_TYPE hit result with no user gesture must not hand anything to another app.
        // An anchor hit with a user gesture (the fourth argument) must send the link's URL to the
        // system browser.
        shadow.setHitTestResult(PostRecordingWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        shadow.getWebChromeClient().onCreateWindow(web, false, false, null);
        host.settle();
        assertEquals(opened, host.external.size());

        shadow.setHitTestResult(PostRecordingWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, HOST + "page.do?name=map"));
        shadow.getWebChromeClient().onCreateWindow(web, false, true, null);
        host.settle();
        assertEquals(HOST + "page.do?name=map", host.external.get(host.external.size() - 1).getDataString());
    }

    @Test
    public void theReserveSiteGetsTheLoginPostedToItsTs9OrOtherUrl() throws Exception {
        // The server password is set to one containing +, & and %, which must survive form
        // encoding and come back intact after URL decoding.
        server.student("1001").put("password", "p+&%1");
        host.register("1001", "p+&%1", "minami-jk1");
        host.click(R.id.goWebBtn);
        PostRecordingWebView web = Shadow.extract(host.view(R.id.webviewinfo));
        assertEquals(HOST + "jk1/reserveLogin.do", web.lastPostUrl);
        // The body is expected as a single userInfo field whose decoded value is JSON holding
        // loginId, password and uid.
        String[] form = new String(web.lastPostData, StandardCharsets.UTF_8).split("=", 2);
        assertEquals("userInfo", form[0]);
        String posted = URLDecoder.decode(form[1], "UTF-8");
        assertTrue(posted, posted.startsWith("{") && posted.contains("\"loginId\":\"1001\"")
                && posted.contains("\"password\":\"p+&%1\"") && posted.contains("\"uid\":\"U1\""));
        // The app must have turned WebView contents debugging off.
        assertEquals(Boolean.FALSE, PostRecordingWebView.webContentsDebugging);
        assertEquals("教習の予約", text(R.id.headerTxt));

        host.click(R.id.btnMenu);
        host.click(R.id.setupBtn);
        // Saving setup as kita9's student 2001 must switch the reserve post to
        // mobile/reserveLoginTs9.do.
        host.type(R.id.loginId, "2001");
        host.type(R.id.password, "pass2001");
        host.type(R.id.authCd, "kita9");
        host.click(R.id.btnSave);
        host.click(R.id.goWebBtn);
        web = Shadow.extract(host.view(R.id.webviewinfo));
        assertEquals(HOST + "mobile/reserveLoginTs9.do", web.lastPostUrl);
    }

    // job 8: info, help, terms again

    @Test
    public void infoHelpAndTermsLoadTheirPagesAndReturnToTheMenu() {
        host.register("1001", "pass1001", "minami-jk1");
        // Info, help and policy each use their own WebView id and load their page without student
        // parameters, and the menu button leads back each time.
        host.click(R.id.infoBtn);
        assertEquals(HOST + "page.do?name=info", webUrl());
        host.click(R.id.btnMenu);
        host.click(R.id.helpBtn);
        assertEquals(HOST + "page.do?name=help", shadowOf((WebView) host.view(R.id.webviewhelp)).getLastLoadedUrl());
        host.click(R.id.btnMenu);
        host.click(R.id.userPolicyBtn);
        assertEquals(HOST + "page.do?name=policy", shadowOf((WebView) host.view(R.id.webview_reuserpolicy)).getLastLoadedUrl());
        host.click(R.id.btnMenu);
        assertTrue(host.current() instanceof MainContentActivity);
    }

    // job 9: news

    @Test
    public void schoolAndSystemNewsShowTheirTexts() {
        host.register("1001", "pass1001", "minami-jk1");
        // School news shows its header, last update date and text, with the system news title area
        // hidden. System news shows its title and start date, with the last update area hidden.
        host.click(R.id.schoolNewsBtn);
        assertTrue(host.current() instanceof NewsActivity);
        assertEquals("みなみからのお知らせ", text(R.id.headerTxt));
        assertEquals("最終更新日：2026/12/01", text(R.id.schoolNewsLastUpdDate));
        assertEquals("12月29日から1月3日までは休校です。", text(R.id.schoolNews));
        assertFalse(shown(R.id.sysNewsTitleArea));
        host.click(R.id.btnMenu);

        host.clickText("メンテナンスのお知らせ");
        assertEquals("メンテナンスのお知らせ", text(R.id.sysNewsTitle));
        assertEquals("2026/12/10", text(R.id.startDate));
        assertEquals("12月20日の深夜はメンテナンスのため使えません。", text(R.id.schoolNews));
        assertFalse(shown(R.id.schoolNewsLastUpdDateArea));
    }

    // jobs 10 and 11: call, settings

    @Test
    public void callingTheSchoolDialsItsNumber() {
        host.register("1001", "pass1001", "minami-jk1");
        // Calling hands an ACTION_DIAL intent with the school's number to another app instead of
        // placing the call.
        host.click(R.id.goTelBtn);

        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());
    }

    @Test
    public void settingsArePrefilledFromTheSavedUser() {
        host.register("1001", "pass1001", "minami-jk1");
        // Setup must be prefilled with the saved login, password and school code, and the
        // notification checkbox must be checked; btnMenu then returns to the menu.
        host.click(R.id.setupBtn);

        assertEquals("1001", text(R.id.loginId));
        assertEquals("pass1001", text(R.id.password));
        assertEquals("minami-jk1", text(R.id.authCd));
        assertTrue(host.<android.widget.CheckBox>view(R.id.notificationCd).isChecked());
        host.click(R.id.btnMenu);
        assertTrue(host.current() instanceof MainContentActivity);
    }
}
