/*
 * Builds the main menu screen from stored user info and from a menu reply fetched in the
 * background, and routes each menu tap to another screen, a web page, the dialer or an error
 * dialog. onCreate binds the fixed buttons, shows or hides the debug label, asks for missing
 * permissions and creates the notification channel. onResume then sends the user to
 * UserPolicyActivity, to nextProcess or to nextError, depending on the stored user info and the
 * permissions. nextProcess runs GetMessageBtnTask on a worker thread; its reply reaches the
 * handler, which merges the returned fields into the stored user info, saves it and calls
 * setMenuBtn. setMenuBtn shows or hides the fixed buttons by their "1" flags and rebuilds the
 * message, custom link and system news rows, recording each generated view ID in maps that onClick
 * reads to tell those rows apart.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.CustomLinkDto;
import jp.co.quatato.jikyo.android_ts9.dto.MessageMenuDto;
import jp.co.quatato.jikyo.android_ts9.dto.ResultDto;
import jp.co.quatato.jikyo.android_ts9.dto.SendMsgBtnDto;
import jp.co.quatato.jikyo.android_ts9.dto.SysNewsDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.task.GetMessageBtnTask;
import jp.co.quatato.jikyo.android_ts9.util.AssetsManagement;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.NetworkUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

/**
 * メイン画面
 */
public class MainContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Query fragment placed before the login ID in the table schedule URL; it starts with '&', so
	 * it is joined onto the configured path as one more parameter.
	 */
	private static final String SCHEDULE_URL_LOGINID = "&userId=";

	/**
	 * Query fragment placed before the auth code in the table schedule URL, which puts the login
	 * ID first and the auth code second.
	 */
	private static final String SCHEDULE_URL_AUTHCD = "&authCd=";

	/**
	 * Query fragment placed before the auth code in the korenaihi and genbo URLs; those URLs put
	 * the auth code ahead of the login ID.
	 */
	private static final String URL_AUTHCD = "&authCd=";

	/**
	 * Query fragment placed before the login ID in the korenaihi and genbo URLs, after the auth
	 * code.
	 */
	private static final String URL_LOGINID = "&userId=";

	/**
	 * プログレスダイアログ
	 */
	static Dialog dialog;

	/**
	 * One logger shared by all instances; every message carries the screen name passed here.
	 */
	private static OutputLog log = new OutputLog("MainContentActivity");

	/** メッセージボタン */
	private Map<Integer, String> messageBtnMap;
	/**
	 * Maps a generated message row view ID to that row's display name; setMenuBtn fills it
	 * together with messageBtnMap.
	 */
	private Map<Integer, String> messageBtnTitleMap;
	/** システムからのお知らせボタン */
	private Map<Integer, String> sysNewsBtnNmMap;
	/**
	 * Keyed by the same generated view ID as sysNewsBtnNmMap; holds the start date that onClick
	 * passes to NewsActivity as START_DATE.
	 */
	private Map<Integer, String> sysNewsBtnStartDateMap;
	/**
	 * Keyed by the same generated view ID; holds the news body that onClick sends as SYS_NEWS.
	 */
	private Map<Integer, String> sysNewsBtnContentMap;

	/**
	 * Maps a custom link row view ID to its target URL; onClick tests this map to recognise a
	 * custom link tap.
	 */
	private Map<Integer, String> customLinkBtnURLMap;
	/**
	 * Title handed to WebBrowserActivity when a custom link opens inside the app.
	 */
	private Map<Integer, String> customLinkBtnNmMap;
	/**
	 * Holds each link's browser flag: "1" sends the link to an external browser, and any other
	 * value, including null, opens it in WebBrowserActivity.
	 */
	private Map<Integer, String> customLinkBtnBrowserFlgMap;

	/**
	 * Reservation site button; setMenuBtn may relabel it with reserveViewNm, and onClick uses its
	 * current label as the web page title.
	 */
	private LinearLayout goWebBtn;
	private LinearLayout goScheduleBtn;
	/**
	 * Table schedule button, visible only when scheduleTblViewFlg is exactly "1".
	 */
	private LinearLayout goScheduleTblViewBtn;
	/**
	 * Korenaihi button, visible only when korenaihiViewFlg is "1"; it is then labelled with
	 * korenaihiNm.
	 */
	private LinearLayout goKorenaihiBtn;
	/**
	 * Phone button, visible only when telData exists and its viewFlg is "1".
	 */
	private LinearLayout goTelBtn;

	private LinearLayout infoBtn;
	private LinearLayout setupBtn;
	private LinearLayout helpBtn;
	/**
	 * Held as a TextView rather than a row layout, but it is dispatched through the same onClick
	 * as every other button.
	 */
	private TextView userPolicyBtn;
	/**
	 * School news button, visible only when schoolNewsViewFlg is "1"; its label becomes the
	 * NewsActivity title.
	 */
	private LinearLayout schoolNewsBtn;

	/**
	 * Container for both news parts; it is shown when either the school news flag or the system
	 * news flag is "1".
	 */
	private LinearLayout newsMenu;
	/**
	 * Container for the six genbo buttons; it is shown when at least one of their six flags is
	 * "1".
	 */
	private LinearLayout genboMenu;
	private LinearLayout goGenboBaseBtn;
	private LinearLayout goGenboExamBtn;
	private LinearLayout goGenboSkill1Btn;
	private LinearLayout goGenboSubject1Btn;
	private LinearLayout goGenboSkill2Btn;
	private LinearLayout goGenboSubject2Btn;

	/**
	 * Application context taken in onCreate. Used for user info, properties and the themed widgets
	 * built in makeBtn, so those calls do not hold on to this activity.
	 */
	private Context context;
	/**
	 * Set to this instance in onCreate and onResume. Used as the parent for started screens and
	 * progress dialogs, including those opened from the handler.
	 */
	private Activity activity;

	/**
	 * Registered as a field initializer because registerForActivityResult must be called before
	 * the activity is started. The callback receives a map from each requested permission to
	 * whether it was granted.
	 */
	private final ActivityResultLauncher<String[]> requestPermissionsLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

	/**
	 * Sets up the screen once per instance. The eight dynamic button maps start empty here, every
	 * fixed button gets this class as its click listener, and the school name is filled from
	 * stored user info when any exists. The dynamic menu is not built here; onResume builds it
	 * each time the screen comes back.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		log.logD("ライフサイクル - onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maincontent);

		// The maps must exist before onResume calls setMenuBtn, which puts generated view IDs into
		// them.
		messageBtnMap = new HashMap<>();
		messageBtnTitleMap = new HashMap<>();

		customLinkBtnURLMap = new HashMap<>();
		customLinkBtnNmMap = new HashMap<>();
		customLinkBtnBrowserFlgMap = new HashMap<>();

		sysNewsBtnNmMap = new HashMap<>();
		sysNewsBtnStartDateMap = new HashMap<>();
		sysNewsBtnContentMap = new HashMap<>();

		context = getApplicationContext();
		UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);

		goWebBtn = findViewById(R.id.goWebBtn);
		// setOnClickListener also makes the layout clickable, so taps on a plain LinearLayout
		// reach onClick.
		goWebBtn.setOnClickListener(this);

		goScheduleBtn = findViewById(R.id.goScheduleBtn);
		goScheduleBtn.setOnClickListener(this);

		goScheduleTblViewBtn = findViewById(R.id.goScheduleTblViewBtn);
		goScheduleTblViewBtn.setOnClickListener(this);

		goKorenaihiBtn = findViewById(R.id.goKorenaihiBtn);
		goKorenaihiBtn.setOnClickListener(this);

		goTelBtn = findViewById(R.id.goTelBtn);
		goTelBtn.setOnClickListener(this);

		infoBtn = findViewById(R.id.infoBtn);
		infoBtn.setOnClickListener(this);

		setupBtn = findViewById(R.id.setupBtn);
		setupBtn.setOnClickListener(this);

		helpBtn = findViewById(R.id.helpBtn);
		helpBtn.setOnClickListener(this);

		userPolicyBtn = findViewById(R.id.userPolicyBtn);
		userPolicyBtn.setOnClickListener(this);

		schoolNewsBtn = findViewById(R.id.schoolNewsBtn);
		schoolNewsBtn.setOnClickListener(this);

		newsMenu = findViewById(R.id.NewsMenu);
		newsMenu.setOnClickListener(this);

		genboMenu = findViewById(R.id.GenboMenu);
		genboMenu.setOnClickListener(this);

		goGenboBaseBtn = findViewById(R.id.goGenboBaseBtn);
		goGenboBaseBtn.setOnClickListener(this);

		goGenboExamBtn = findViewById(R.id.goGenboExamBtn);
		goGenboExamBtn.setOnClickListener(this);

		goGenboSkill1Btn = findViewById(R.id.goGenboSkill1Btn);
		goGenboSkill1Btn.setOnClickListener(this);

		goGenboSubject1Btn = findViewById(R.id.goGenboSubject1Btn);
		goGenboSubject1Btn.setOnClickListener(this);

		goGenboSkill2Btn = findViewById(R.id.goGenboSkill2Btn);
		goGenboSkill2Btn.setOnClickListener(this);

		goGenboSubject2Btn = findViewById(R.id.goGenboSubject2Btn);
		goGenboSubject2Btn.setOnClickListener(this);

		activity = this;

		// With no stored user info the school name keeps its layout text, and onResume then
		// redirects to UserPolicyActivity.
		if (userInfoDto != null) {
			TextView schoolName = findViewById(R.id.SchoolName);
			schoolName.setText(userInfoDto.schoolName);
		}

		try {
			// Opens the configuration properties asset only to read the debug flag; closeAssets
			// runs only when getProperty does not throw.
			AssetsManagement assetsManagement = new AssetsManagement(context, Const.FileName.CONFIGURATION_PROPERTIES);

			String debugMode = assetsManagement.getProperty(Const.Key.DEBUG_FLG);
			assetsManagement.closeAssets();
			TextView debugModeTxt = findViewById(R.id.debugMode);

			// Only the exact string "1" shows the debug label, and null or any other value hides
			// it. If the read fails, the label keeps the visibility set in the layout.
			if ("1".equals(debugMode)) {
				debugModeTxt.setVisibility(View.VISIBLE);
			} else {
				debugModeTxt.setVisibility(View.GONE);
			}
		} catch (IOException e) {
			log.logE("設定ファイル取得失敗", e);
		}

		// checkPermission returns the permissions that still have to be requested. Only a
		// non-empty list launches the system request, and its answer arrives in
		// onPermissionsResult.
		List<String> permissions = checkPermission();
		if (permissions.size() > 0) {
			log.logD("permissions cnt=" + permissions.size());
			requestPermissionsLauncher.launch(permissions.toArray(new String[0]));
		}

		// Notification channels exist only from API 26 on; on older versions nothing is created
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String chanelId = "elicense";
			String channelName = getString(R.string.appName);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			// Creating a channel whose ID already exists does not add a second one, so repeating
			// this on every onCreate still leaves one "elicense" channel with high importance.
			NotificationChannel mChannel = new NotificationChannel(chanelId, channelName, importance);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	/**
	 * Runs on every return to this screen, including after the permission dialog closes, so the
	 * menu is reloaded each time.
	 */
	@Override
	protected void onResume() {

		log.logD("ライフサイクル - onResume");

		super.onResume();

		// Points activity at this live instance again, so dialogs and launches started from
		// onClick and the handler use it.
		activity = this;

		UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);

		// No stored user info means the user has not registered yet, so UserPolicyActivity is
		// started. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of
		// that screen in the task.
		if (userInfoDto == null) {
			log.logD("ライフサイクル - userInfoDto : " + userInfoDto);
			Intent intent = new Intent(MainContentActivity.this, UserPolicyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (checkPermission().size() == 0) {
			// The menu is loaded only when checkPermission reports nothing left to ask for.
			nextProcess();
		} else {
			// With permissions still missing, the menu is not loaded; the handling is left to
			// nextError(true).
			nextError(true);
		}
	}

	/**
	 * onPause and onStop only log the lifecycle step before calling the base class.
	 */
	@Override
	protected void onPause() {
		log.logD("ライフサイクル - onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		log.logD("ライフサイクル - onStop");
		super.onStop();
	}

	/**
	 * The progress dialog reference is static, so it is ended here in case a background menu load
	 * is still pending when this instance is destroyed; the handler also drops replies once
	 * isDestroyed is true.
	 */
	@Override
	protected void onDestroy() {
		log.logD("ライフサイクル - onDestroy");

		// プログレスダイアログの破棄
		CommonDialogUtil.progressDialogEnd(dialog);

		super.onDestroy();
	}

	/**
	 * Back is consumed by returning true and handed to endDiarog, so the default action of
	 * finishing the activity does not run. Every other key is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			endDiarog();

			return true;
		}

		return false;
	}

	/**
	 * Dispatches on the tapped view's ID. Fixed buttons are matched by their R.id first; generated
	 * rows are then found by looking the ID up in messageBtnMap, customLinkBtnURLMap and
	 * sysNewsBtnNmMap, in that order. Most branches need a network connection and otherwise show
	 * the E502A dialog. User info is reread on every tap, so credentials and names match the last
	 * saved menu reply.
	 */
	@Override
	public void onClick(final View view) {

		log.logD("ボタン押下処理ID=" + view.getId());

		UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);

		if (view.getId() == R.id.goScheduleBtn) {

			// スケジュールボタン押下
			log.logD("スケジュールをみるボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");

				// ScheduleActivity is started with no extras.
				startActivity(new Intent(activity, ScheduleActivity.class));

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goScheduleTblViewBtn) {

			// スケジュールボタン押下
			log.logD("スケジュール（表組み）ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");

				Intent intent = new Intent(activity, WebBrowserActivity.class);

				// Stays empty if the properties cannot be read, and WebBrowserActivity is still
				// opened with that empty URL.
				String scheduleUrl = "";

				try {

					// Joined as host + setPath(context, server context) + table schedule path +
					// "&userId=" + loginId + "&authCd=" + authCd; each static getProperty call
					// here names the properties file again.
					scheduleUrl = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.SCHEDULE_TBL_VIEW) + SCHEDULE_URL_LOGINID + userInfoDto.loginId +
							SCHEDULE_URL_AUTHCD + userInfoDto.authCd;

					log.logD("scheduleUrl：" + scheduleUrl);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", getString(R.string.mcSchedule));
				intent.putExtra("WEB_BROWSE_ACT_KEY_URL", scheduleUrl);
				// "0" here, like every WebBrowserActivity launch in this class except the
				// reservation site, which passes "1".
				intent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(intent);

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goKorenaihiBtn) {

			// これいない日入力ボタン押下
			log.logD("これいない日入力ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				// The dialog is ended a few lines below, in the same call, because startActivity
				// only queues the launch and returns at once.
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String korenaihiUrl = "";

				try {

					// Uses the same host and context as the schedule URL but with the korenaihi
					// path and the opposite parameter order: host + context + path + "&authCd=" +
					// authCd + "&userId=" + loginId.
					korenaihiUrl = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.KORENAIHI) + URL_AUTHCD + userInfoDto.authCd +
							URL_LOGINID
							+ userInfoDto.loginId;

					log.logD("korenaihiUrl：" + korenaihiUrl);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent korenaihiIntent = new Intent(activity, WebBrowserActivity.class);
				// The title is the server-supplied korenaihiNm, the same text setMenuBtn put on
				// the button.
				korenaihiIntent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.korenaihiNm);
				korenaihiIntent.putExtra("WEB_BROWSE_ACT_KEY_URL", korenaihiUrl);
				korenaihiIntent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(korenaihiIntent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goWebBtn) {

			// 予約サイトに行くボタン押下
			log.logD("予約サイトに行くボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String webUrl = "";

				// isTs9 chooses which configured login path is used. Host and context are the same
				// in both branches, and no credentials are appended to this URL.
				if (isTs9()) {

					try {

						webUrl = AssetsManagement
								.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
										Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
								.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
										Const.Key.DEFAULT_URL_SERVER_CONTEXT))
								+ AssetsManagement.getProperty(getApplicationContext(), Const.FileName
								.CONFIGURATION_PROPERTIES, Const.UrlLink.VIEW_WEB_LOGIN_URL_TS9);

						log.logD("reserveLoginUrl：" + webUrl);

					} catch (IOException e) {
						log.logE("設定ファイル読み込みに失敗");
					}
				} else {

					try {

						webUrl = AssetsManagement
								.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
										Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
								.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
										Const.Key.DEFAULT_URL_SERVER_CONTEXT))
								+ AssetsManagement.getProperty(getApplicationContext(), Const.FileName
								.CONFIGURATION_PROPERTIES, Const.UrlLink.VIEW_WEB_LOGIN_URL);

						log.logD("reserveLoginUrl：" + webUrl);

					} catch (IOException e) {
						log.logE("設定ファイル読み込みに失敗");
					}
				}

				Intent intent = new Intent(activity, WebBrowserActivity.class);

				// Reading the label makes the title follow what setMenuBtn set: reserveViewNm when
				// the server sent a non-empty one, or else the earlier label.
				TextView goWebBtnTxt = findViewById(R.id.goWebBtnTxt);

				intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", goWebBtnTxt.getText().toString());
				intent.putExtra("WEB_BROWSE_ACT_KEY_URL", webUrl);
				// Only this branch passes "1"; every other WebBrowserActivity launch here passes
				// "0".
				intent.putExtra("VIEW_WEB_LOGIN_FLG", "1");
				startActivity(intent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goTelBtn) {

			// 教習所に電話するボタン押下
			log.logD("教習所に電話するボタン押下時");

			// The dialer is offered only while NetworkUtil reports the phone idle; otherwise the
			// same E502A dialog as the offline case is shown.
			if (NetworkUtil.isTelIdle(context)) {

				log.logD("電話が待機中のため起動");

				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Uri uri = Uri.parse("tel:" + userInfoDto.telData.data);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);

			} else {

				log.logD("電話が待機中でないため起動しない");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.infoBtn) {

			// おしらせボタン押下
			log.logD("お知らせボタン押下時");
			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);
				startActivity(new Intent(activity, InfoActivity.class));

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.setupBtn) {

			// 設定ボタン押下
			log.logD("設定ボタン押下時");

			// The only fixed destination that is opened without a network check.
			startActivity(new Intent(activity, SetUpActivity.class));

		} else if (view.getId() == R.id.helpBtn) {

			// ヘルプボタン押下
			log.logD("ヘルプボタン押下時");

			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);
				startActivity(new Intent(activity, HelpActivity.class));

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.userPolicyBtn) {

			// 利用規約ボタン押下
			log.logD("利用規約ボタン押下時");

			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);
				startActivity(new Intent(activity, ReUserPolicyActivity.class));

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.schoolNewsBtn) {

			log.logD("教習所からのお知らせボタン押下時");

			// School news text and date come from the stored user info, so no network check is
			// needed. SYS_NEWS_FLG "0" marks this as the school variant, with a different set of
			// extras from the system news branch.
			String schoolNewsLastUpdDate = userInfoDto.newsLastUpdDate;
			String schoolNews = userInfoDto.schoolNews;

			TextView schoolNewsBtnTxt = findViewById(R.id.schoolNewsBtnTxt);
			// The title is the button label, which setMenuBtn set to schoolNewsViewNm or to the
			// default string.
			String viewTitle = schoolNewsBtnTxt.getText().toString();

			Intent intent = new Intent(activity, NewsActivity.class);
			intent.putExtra("SCHOOL_NEWS_LAST_UPD_DATE", schoolNewsLastUpdDate);
			intent.putExtra("SCHOOL_NEWS", schoolNews);
			intent.putExtra("VIEW_TITLE", viewTitle);
			intent.putExtra("SYS_NEWS_FLG", "0");

			startActivity(intent);

		} else if (view.getId() == R.id.goGenboBaseBtn) {

			// 教習手帳ボタン押下
			log.logD("教習手帳(基本情報)ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String genboBaseUrl = "";

				try {

					// The genbo URLs share one shape and differ only in the configured path: host
					// + context + path + "&authCd=" + authCd + "&userId=" + loginId.
					genboBaseUrl = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.GENBO_BASE)
							+ URL_AUTHCD + userInfoDto.authCd + URL_LOGINID + userInfoDto.loginId;

					log.logD("genboBaseUrl：" + genboBaseUrl);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent genboBaseIntent = new Intent(activity, WebBrowserActivity.class);
				// The title is the server-supplied name that setMenuBtn also shows on this button.
				genboBaseIntent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.genboBaseViewNm);
				genboBaseIntent.putExtra("WEB_BROWSE_ACT_KEY_URL", genboBaseUrl);
				genboBaseIntent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(genboBaseIntent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goGenboExamBtn) {

			// 教習手帳ボタン押下
			log.logD("教習手帳(検定他)ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String genboExamUrl = "";

				try {

					// Same shape as the basic-info genbo URL, with the exam path.
					genboExamUrl = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.GENBO_EXAM)
							+ URL_AUTHCD + userInfoDto.authCd + URL_LOGINID + userInfoDto.loginId;

					log.logD("genboExamUrl：" + genboExamUrl);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent genboExamIntent = new Intent(activity, WebBrowserActivity.class);
				genboExamIntent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.genboExamViewNm);
				genboExamIntent.putExtra("WEB_BROWSE_ACT_KEY_URL", genboExamUrl);
				genboExamIntent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(genboExamIntent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goGenboSkill1Btn) {

			// 教習手帳ボタン押下
			log.logD("教習手帳(技能教習第一段階)ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String genboSkill1Url = "";

				try {

					// Same shape, with the first-stage skill path.
					genboSkill1Url = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.GENBO_SKILL1)
							+ URL_AUTHCD + userInfoDto.authCd + URL_LOGINID + userInfoDto.loginId;

					log.logD("genboSkill1Url：" + genboSkill1Url);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent genboSkill1Intent = new Intent(activity, WebBrowserActivity.class);
				genboSkill1Intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.genboSkill1ViewNm);
				genboSkill1Intent.putExtra("WEB_BROWSE_ACT_KEY_URL", genboSkill1Url);
				genboSkill1Intent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(genboSkill1Intent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goGenboSubject1Btn) {

			// 教習手帳ボタン押下
			log.logD("教習手帳(学科教習第一段階)ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String genboSubject1Url = "";

				try {

					// Same shape, with the first-stage subject path.
					genboSubject1Url = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.GENBO_SUBJECT1)
							+ URL_AUTHCD + userInfoDto.authCd + URL_LOGINID + userInfoDto.loginId;

					log.logD("genboSubject1Url：" + genboSubject1Url);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent genboSubject1Intent = new Intent(activity, WebBrowserActivity.class);
				genboSubject1Intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.genboSubject1ViewNm);
				genboSubject1Intent.putExtra("WEB_BROWSE_ACT_KEY_URL", genboSubject1Url);
				genboSubject1Intent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(genboSubject1Intent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goGenboSkill2Btn) {

			// 教習手帳ボタン押下
			log.logD("教習手帳(技能教習第二段階)ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String genboSkill2Url = "";

				try {

					// Same shape, with the second-stage skill path.
					genboSkill2Url = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.GENBO_SKILL2)
							+ URL_AUTHCD + userInfoDto.authCd + URL_LOGINID + userInfoDto.loginId;

					log.logD("genboSkill2Url：" + genboSkill2Url);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent genboSkill2Intent = new Intent(activity, WebBrowserActivity.class);
				genboSkill2Intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.genboSkill2ViewNm);
				genboSkill2Intent.putExtra("WEB_BROWSE_ACT_KEY_URL", genboSkill2Url);
				genboSkill2Intent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(genboSkill2Intent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (view.getId() == R.id.goGenboSubject2Btn) {

			// 教習手帳ボタン押下
			log.logD("教習手帳(学科教習第二段階)ボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				dialog = CommonDialogUtil.progressDialogStart(activity);

				String genboSubject2Url = "";

				try {

					// Same shape, with the second-stage subject path.
					genboSubject2Url = AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.URL_SERVER_HOST) + CommonUtil.setPath(context, AssetsManagement
							.getProperty(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.Key.DEFAULT_URL_SERVER_CONTEXT)) + AssetsManagement.getProperty
							(getApplicationContext(), Const.FileName.CONFIGURATION_PROPERTIES,
									Const.UrlLink.GENBO_SUBJECT2)
							+ URL_AUTHCD + userInfoDto.authCd + URL_LOGINID + userInfoDto.loginId;

					log.logD("genboSubject2Url：" + genboSubject2Url);

				} catch (IOException e) {
					log.logE("設定ファイル読み込みに失敗");
				}

				Intent genboSubject2Intent = new Intent(activity, WebBrowserActivity.class);
				genboSubject2Intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", userInfoDto.genboSubject2ViewNm);
				genboSubject2Intent.putExtra("WEB_BROWSE_ACT_KEY_URL", genboSubject2Url);
				genboSubject2Intent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
				startActivity(genboSubject2Intent);

				// プログレスダイアログの破棄
				CommonDialogUtil.progressDialogEnd(dialog);

			} else {

				log.logE("ネットワーク接続無し");
				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (messageBtnMap.containsKey(view.getId())) {

			// メッセージボタン押下
			String msgCd = messageBtnMap.get(view.getId());

			// The stored value is the row's menu cd, the same code that chose its icon in
			// setMenuBtn.
			log.logD("メッセージボタン押下時");

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");

				Intent intent = new Intent(activity, MessageActivity.class);
				intent.putExtra("MESSAGE_ACT_KEY_CD", msgCd);
				// MessageActivity receives the menu cd and a fixed title, whatever the row's own
				// label is.
				intent.putExtra("MESSAGE_ACT_KEY_TITLE", "メッセージ");

				startActivity(intent);

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (customLinkBtnURLMap.containsKey(view.getId())) {

			// All three lookups use the same ID, because setMenuBtn writes the three custom link
			// maps together.
			String nm = customLinkBtnNmMap.get(view.getId());
			String customUrl = customLinkBtnURLMap.get(view.getId());
			String browserFlg = customLinkBtnBrowserFlgMap.get(view.getId());

			log.logD("カスタムリンクボタン押下時");

			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");

				// Only "1" leaves the app through ACTION_VIEW; null or any other value keeps the
				// page in WebBrowserActivity.
				if ("1".equals(browserFlg)) {
					// 外部ブラウザで展開
					Uri uri = Uri.parse(customUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					// アプリ内で展開
					Intent intent = new Intent(activity, WebBrowserActivity.class);
					intent.putExtra("WEB_BROWSE_ACT_KEY_TITLE", nm);
					intent.putExtra("WEB_BROWSE_ACT_KEY_URL", customUrl);
					intent.putExtra("VIEW_WEB_LOGIN_FLG", "0");
					startActivity(intent);
				}

			} else {

				log.logE("ネットワーク接続無し");

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		} else if (sysNewsBtnNmMap.containsKey(view.getId())) {

			// System news opens without a network check, because the title, start date and body
			// are all kept in the maps from the last setMenuBtn call.
			String sysNewsTitle = sysNewsBtnNmMap.get(view.getId());
			String sysNewsStartDate = sysNewsBtnStartDateMap.get(view.getId());
			String sysNewsContent = sysNewsBtnContentMap.get(view.getId());

			log.logD("システムからのお知らせボタン押下時");

			Intent intent = new Intent(activity, NewsActivity.class);
			intent.putExtra("VIEW_TITLE", this.getResources().getString(R.string.title_activity_news));
			intent.putExtra("TITLE", sysNewsTitle);
			intent.putExtra("START_DATE", sysNewsStartDate);
			intent.putExtra("SYS_NEWS", sysNewsContent);
			// "1" marks the system variant for NewsActivity; the school news branch sends "0".
			intent.putExtra("SYS_NEWS_FLG", "1");

			startActivity(intent);
		}
	}

	/**
	 * URLの取得
	 */
	private String getURL(final String id) {

		// Builds host + setPath(context, server context) + login method + ";jsessionid=" + id. If
		// reading the properties throws, whatever had been appended before the failure is
		// returned, which may be an empty string.
		StringBuilder url = new StringBuilder();
		AssetsManagement assetsManagement;

		try {

			// One instance serves all three keys and is then closed; closeAssets is skipped if one
			// of the reads throws.
			assetsManagement = new AssetsManagement(this, Const.FileName.CONFIGURATION_PROPERTIES);

			url.append(assetsManagement.getProperty(Const.Key.URL_SERVER_HOST));
			url.append(CommonUtil
					.setPath(context, assetsManagement.getProperty(Const.Key.DEFAULT_URL_SERVER_CONTEXT)));
			url.append(assetsManagement.getProperty(Const.Key.URL_SERVER_METHOD_LOGIN));
			assetsManagement.closeAssets();
			// sessionId連携
			url.append(";jsessionid=" + id);

		} catch (IOException e) {
			log.logE("設定ファイル読み込みに失敗", e);
		}

		log.logD("ログインURL:" + url);

		return url.toString();
	}

	/**
	 * URLの取得
	 */
	private String getTopURL(final String id) {

		// Same pattern as getURL but with the SP server context and the top method, and with id
		// appended directly with no separator: host + setPath(context, SP context) + top method +
		// id.
		StringBuilder url = new StringBuilder();
		AssetsManagement assetsManagement;

		try {

			assetsManagement = new AssetsManagement(this, Const.FileName.CONFIGURATION_PROPERTIES);

			url.append(assetsManagement.getProperty(Const.Key.URL_SERVER_HOST));
			url.append(CommonUtil
					.setPath(context, assetsManagement.getProperty(Const.Key.DEFAULT_URL_SP_SERVER_CONTEXT)));
			url.append(assetsManagement.getProperty(Const.Key.URL_SERVER_METHOD_TOP));
			assetsManagement.closeAssets();
			url.append(id);

		} catch (IOException e) {
			log.logE("設定ファイル読み込みに失敗", e);
		}

		log.logD("TopURL:" + url);

		return url.toString();
	}

	/**
	 * 予約サイト表示可否判定
	 *
	 * @param flag 予約サイト表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showReserveSite(final String flag) {

		// Unlike the other checks, this shows the button for everything except "0": null, "1" and
		// "2" all give true, and only "0" gives false.
		log.logD("予約サイト表示フラグ：" + flag);

		return !"0".equals(flag);
	}

	/**
	 * スケジュール（表組み）表示可否判定
	 *
	 * @param flag スケジュール（表組み）表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showScheduleTblView(final String flag) {

		log.logD("スケジュール（表組み）フラグ：" + flag);

		// True only for the exact string "1"; null, "0" and " 1" all give false.
		return flag != null && "1".equals(flag);
	}

	/**
	 * これいない日入力表示可否判定
	 *
	 * @param flag これいない日入力フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showKorenaihiView(final String flag) {

		log.logD("来れない日入力フラグ：" + flag);

		// Same exact-"1" rule as the other flags.
		return flag != null && "1".equals(flag);
	}

	/**
	 * 教習所からのお知らせ表示可否判定
	 *
	 * @param flag 教習所からのお知らせ表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showSchoolNews(final String flag) {

		log.logD("教習所からのお知らせフラグ：" + flag);

		// Same exact-"1" rule; null hides the school news button.
		return flag != null && "1".equals(flag);
	}

	/**
	 * システムからのお知らせ表示可否判定
	 *
	 * @param flag お知らせ表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showSysNews(final String flag) {

		log.logD("教習所からのお知らせフラグ：" + flag);

		// Same exact-"1" rule.
		return flag != null && "1".equals(flag);
	}

	/**
	 * 教習手帳(基本情報)表示可否判定
	 *
	 * @param flag 教習手帳(基本情報)表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showGenboBaseView(final String flag) {

		log.logD("教習手帳(基本情報)表示フラグ：" + flag);

		// Each genbo check applies the same exact-"1" rule to its own flag.
		return flag != null && "1".equals(flag);
	}

	/**
	 * 教習手帳(検定他)表示可否判定
	 *
	 * @param flag 教習手帳(検定他)表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showGenboExamView(final String flag) {

		log.logD("教習手帳(検定他)表示フラグ：" + flag);

		return flag != null && "1".equals(flag);
	}

	/**
	 * 教習手帳（技能教習第一段階）表示可否判定
	 *
	 * @param flag 教習手帳（技能教習第一段階）表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showGenboSkill1View(final String flag) {

		log.logD("教習手帳（技能教習第一段階）表示フラグ：" + flag);

		return flag != null && "1".equals(flag);
	}


	/**
	 * 教習手帳(学科教習第一段階)表示可否判定
	 *
	 * @param flag 教習手帳(学科教習第一段階)表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showGenboSubject1View(final String flag) {

		log.logD("教習手帳(学科教習第一段階)表示フラグ：" + flag);

		return flag != null && "1".equals(flag);
	}

	/**
	 * 教習手帳(技能教習第二段階)表示可否判定
	 *
	 * @param flag 教習手帳(技能教習第二段階)表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showGenboSkill2View(final String flag) {

		log.logD("教習手帳(技能教習第二段階)表示フラグ：" + flag);

		return flag != null && "1".equals(flag);
	}

	/**
	 * 教習手帳(学科教習第二段階)表示可否判定
	 *
	 * @param flag 教習手帳(学科教習第二段階)表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showGenboSubject2View(final String flag) {

		log.logD("教習手帳(学科教習第二段階)表示フラグ：" + flag);

		return flag != null && "1".equals(flag);
	}

	/**
	 * 表示可否判定
	 *
	 * @param flag 表示フラグ
	 * @return true 表示 / false 非表示
	 */
	private boolean showBtn(final String flag) {

		// Used by makeBtn and by the phone check. Only "1" gives true, so a row whose flag has any
		// other value is never created.
		log.logD("表示フラグ：" + flag);

		return flag != null && "1".equals(flag);
	}

	/**
	 * SendMsgBtnDto取得
	 *
	 * @param retUserInfoDto UserInfoDto
	 * @return SendMsgBtnDto
	 */
	private SendMsgBtnDto getSendDto(final UserInfoDto retUserInfoDto) {


		// メッセージボタン情報取得用DTO
		SendMsgBtnDto msgBtnSendDto = new SendMsgBtnDto();

		// 認証コード
		msgBtnSendDto.authCd = retUserInfoDto.authCd;

		// ログインID
		msgBtnSendDto.loginId = retUserInfoDto.loginId;

		// パスワード
		msgBtnSendDto.password = retUserInfoDto.password;

		// Only the auth code, login ID and password are copied into the request object for
		// GetMessageBtnTask; no other user info field is set on it.
		return msgBtnSendDto;
	}

	/**
	 * 各ボタンのView設定
	 *
	 * @param userInfoDto サーバ情報ダウンロードDto
	 */
	private void setMenuBtn(final UserInfoDto userInfoDto) {

		// 最初に動的なボタンから全て削除
		if (userInfoDto.messageMenuList != null) {

			// メッセージボタン生成エリア
			LinearLayout messageBtnArea = findViewById(R.id.messageBtnArea);

			// Message rows are rebuilt from scratch on each call: the area is emptied, then one
			// row is added for each menu entry whose viewFlg is "1". When messageMenuList is null
			// the area is left unchanged.
			LinearLayout linearLayout;
			String btnType;
			Integer image;

			// 最初に全て削除
			messageBtnArea.removeAllViews();

			for (MessageMenuDto messageMenu : userInfoDto.messageMenuList) {

				// cd chooses the icon: "0" gives the all icon, "1" the important icon and any
				// other code the single icon. The same cd is what a tap later sends to
				// MessageActivity.
				btnType = messageMenu.cd;

				switch (btnType) {
					case "0":
						image = R.mipmap.message_all;
						break;
					case "1":
						image = R.mipmap.message_important;
						break;
					default:
						image = R.mipmap.message_single;
						break;
				}

				// makeBtn returns null when viewFlg is not "1", and such entries get neither a row
				// nor map entries. A non-null count adds the number and the arrow to the row.
				linearLayout = makeBtn(messageMenu.viewFlg, messageMenu.nm, messageMenu.count, image);

				if (linearLayout != null) {

					// メッセージエリアにボタン追加
					messageBtnArea.addView(linearLayout);
					linearLayout.setOnClickListener(this);

					// ボタンID生成
					int viewId = View.generateViewId();
					// IDs come from View.generateViewId, so they do not clash with the layout's
					// R.id values, which onClick tests first. Entries from earlier calls stay in
					// the maps, but their rows were removed above, so those IDs no longer receive
					// taps.
					linearLayout.setId(viewId);

					messageBtnMap.put(viewId, messageMenu.cd);
					messageBtnTitleMap.put(viewId, messageMenu.nm);

				}
			}
		}

		// スケジュールボタンの表示可否制御
		if ("1".equals(userInfoDto.scheduleFlg)) {
			// Shown only for exactly "1"; null or any other value hides the schedule button.
			goScheduleBtn.setVisibility(View.VISIBLE);
		} else {
			goScheduleBtn.setVisibility(View.GONE);
		}

		// スケジュール（表組み）ボタンの表示可否制御
		if (showScheduleTblView(userInfoDto.scheduleTblViewFlg)) {
			log.logD("スケジュール（表組み）表示");

			goScheduleTblViewBtn.setVisibility(View.VISIBLE);

		} else {
			log.logD("スケジュール（表組み）非表示");

			goScheduleTblViewBtn.setVisibility(View.GONE);
		}

		// これいない日入力ボタンの表示可否制御
		if (showKorenaihiView(userInfoDto.korenaihiViewFlg)) {
			log.logD("来れない日表示");

			// The label is replaced only when the button is shown; a hidden button keeps its old
			// text.
			goKorenaihiBtn.setVisibility(View.VISIBLE);

			TextView goKorenaihiBtnTxt = findViewById(R.id.goKorenaihiBtnTxt);

			goKorenaihiBtnTxt.setText(userInfoDto.korenaihiNm);

		} else {
			log.logD("来れない日非表示");

			goKorenaihiBtn.setVisibility(View.GONE);
		}

		// 予約サイトに行くボタンの表示可否制御
		if (showReserveSite(userInfoDto.reserveViewFlg)) {
			log.logD("予約サイトへ行く表示");

			goWebBtn.setVisibility(View.VISIBLE);

			TextView goWebBtnTxt = findViewById(R.id.goWebBtnTxt);

			// A null or empty reserveViewNm keeps the current label, which is the layout text or a
			// name set by an earlier call.
			if (userInfoDto.reserveViewNm != null && !"".equals(userInfoDto.reserveViewNm)) {
				goWebBtnTxt.setText(userInfoDto.reserveViewNm);
			}
		} else {
			log.logD("予約サイトへ行く非表示");

			goWebBtn.setVisibility(View.GONE);
		}

		// 教習所に電話するボタンの表示可否制御
		if (userInfoDto.telData != null && showBtn(userInfoDto.telData.viewFlg)) {
			log.logD("教習所に電話表示");

			goTelBtn.setVisibility(View.VISIBLE);

			TextView goTelBtnTxt = findViewById(R.id.goTelBtnTxt);

			goTelBtnTxt.setText(userInfoDto.telData.nm);

		} else {
			log.logD("教習所に電話非表示");

			goTelBtn.setVisibility(View.GONE);
		}

		// カスタムリンクボタン
		if (userInfoDto.customLinkList != null) {

			// カスタムリンクボタン生成エリア
			LinearLayout customLinkBtnArea = findViewById(R.id.customLinkBtnArea);

			// Custom link rows follow the message row pattern but always use the reservation icon
			// and show no count. Each row's name, URL and browser flag are stored under the same
			// generated ID.
			LinearLayout linearLayout;

			// 最初に全て削除
			customLinkBtnArea.removeAllViews();

			for (CustomLinkDto linkMenu : userInfoDto.customLinkList) {

				linearLayout = makeBtn(linkMenu.viewFlg, linkMenu.nm, null, R.mipmap.yoyaku);

				if (linearLayout != null) {

					// カスタムリンクエリアにボタン追加
					customLinkBtnArea.addView(linearLayout);
					linearLayout.setOnClickListener(this);

					// ボタンID生成
					int viewId = View.generateViewId();
					linearLayout.setId(viewId);

					customLinkBtnNmMap.put(viewId, linkMenu.nm);
					customLinkBtnURLMap.put(viewId, linkMenu.data);
					customLinkBtnBrowserFlgMap.put(viewId, linkMenu.browserFlg);
				}
			}
		}

		// お知らせボタンの表示可否制御
		if ("1".equals(userInfoDto.schoolNewsViewFlg) || "1".equals(userInfoDto.sysNewsViewFlg)) {

			// The news menu appears when either flag is "1", and each of its two parts is then
			// decided separately.
			log.logD("お知らせメニュー表示");

			newsMenu.setVisibility(View.VISIBLE);

			// 教習所からのお知らせ（教習所からのお知らせフラグがTrueならば中身をセットしてセンターのお知らせ用Boxを表示）
			if (showSchoolNews(userInfoDto.schoolNewsViewFlg)) {

				log.logD("教習所からのお知らせ表示");
				schoolNewsBtn.setVisibility(View.VISIBLE);

				// 取得したテキスト変数
				String schoolNewsViewNm;

				TextView schoolNewsBtnTxt = findViewById(R.id.schoolNewsBtnTxt);

				// A null or empty schoolNewsViewNm falls back to the schoolNewsViewNmDefault
				// string, so the button always has a label and NewsActivity always gets a title.
				if (userInfoDto.schoolNewsViewNm != null && !"".equals(userInfoDto.schoolNewsViewNm)) {
					schoolNewsViewNm = userInfoDto.schoolNewsViewNm;
					schoolNewsBtnTxt.setText(schoolNewsViewNm);
				} else {
					schoolNewsViewNm = getResources().getString(R.string.schoolNewsViewNmDefault);
					schoolNewsBtnTxt.setText(schoolNewsViewNm);
				}

			} else {

				log.logD("教習所からのお知らせ非表示");
				schoolNewsBtn.setVisibility(View.GONE);
			}

			// システムからのお知らせ
			if (showSchoolNews(userInfoDto.sysNewsViewFlg)) {
				// When sysNewsViewFlg is "1" (tested with the same exact-"1" rule), the rows are
				// rebuilt. makeBtn is passed a fixed "1" here, so every news entry gets a row.
				// When the flag is anything else, the area is emptied instead.
				log.logD("システムからのお知らせ表示");

				// システムからのお知らせボタン生成エリア
				LinearLayout sysNewsBtnArea = findViewById(R.id.sysNewsBtnArea);

				LinearLayout linearLayout;

				// 最初に全て削除
				sysNewsBtnArea.removeAllViews();

				for (SysNewsDto sysNewsDto : userInfoDto.sysNewsList) {

					linearLayout = makeBtn("1", sysNewsDto.title, null, R
							.mipmap.news);

					if (linearLayout != null) {

						// システムからのお知らせエリアにボタン追加
						sysNewsBtnArea.addView(linearLayout);
						linearLayout.setOnClickListener(this);

						// ボタンID生成
						int viewId = View.generateViewId();
						linearLayout.setId(viewId);

						sysNewsBtnNmMap.put(viewId, sysNewsDto.title);
						sysNewsBtnStartDateMap.put(viewId, sysNewsDto.startDate);
						sysNewsBtnContentMap.put(viewId, sysNewsDto.systemNews);
					}
				}
			} else {
				((LinearLayout) findViewById(R.id.sysNewsBtnArea)).removeAllViews();
			}
		} else {

			// With neither news flag set to "1", the menu and the school news button are both
			// hidden.
			log.logD("お知らせメニュー非表示");
			newsMenu.setVisibility(View.GONE);

			schoolNewsBtn.setVisibility(View.GONE);
		}

		// 教習手帳関連ボタンの表示可否制御
		if ("1".equals(userInfoDto.genboBaseViewFlg) ||
				"1".equals(userInfoDto.genboExamViewFlg) ||
				"1".equals(userInfoDto.genboSkill1ViewFlg) ||
				"1".equals(userInfoDto.genboSubject1ViewFlg)
				|| "1".equals(userInfoDto.genboSkill2ViewFlg)
				|| "1".equals(userInfoDto.genboSubject2ViewFlg)) {

			// The genbo menu appears when any of the six flags is "1". Each button is then shown
			// and relabelled with its server name, or hidden, according to its own flag alone.
			log.logD("教習手帳メニュー表示");

			genboMenu.setVisibility(View.VISIBLE);

			// 教習手帳(基本情報)ボタンの表示可否制御
			if (showGenboBaseView(userInfoDto.genboBaseViewFlg)) {
				log.logD("教習手帳(基本情報)表示");

				goGenboBaseBtn.setVisibility(View.VISIBLE);

				TextView goGenboBaseBtnTxt = findViewById(R.id.goGenboBaseBtnTxt);

				goGenboBaseBtnTxt.setText(userInfoDto.genboBaseViewNm);

			} else {
				log.logD("教習手帳(基本情報)非表示");

				goGenboBaseBtn.setVisibility(View.GONE);
			}

			// 教習手帳(検定他)ボタンの表示可否制御
			if (showGenboExamView(userInfoDto.genboExamViewFlg)) {
				log.logD("教習手帳(検定他)表示");

				goGenboExamBtn.setVisibility(View.VISIBLE);

				TextView goGenboExamBtnTxt = findViewById(R.id.goGenboExamBtnTxt);

				goGenboExamBtnTxt.setText(userInfoDto.genboExamViewNm);

			} else {
				log.logD("教習手帳(検定他)非表示");

				goGenboExamBtn.setVisibility(View.GONE);
			}

			// 教習手帳(技能教習第一段階)ボタンの表示可否制御
			if (showGenboSkill1View(userInfoDto.genboSkill1ViewFlg)) {
				log.logD("教習手帳(技能教習第一段階)表示");

				goGenboSkill1Btn.setVisibility(View.VISIBLE);

				TextView goGenboSkill1BtnTxt = findViewById(R.id.goGenboSkill1BtnTxt);

				goGenboSkill1BtnTxt.setText(userInfoDto.genboSkill1ViewNm);

			} else {
				log.logD("教習手帳(技能教習第一段階)非表示");

				goGenboSkill1Btn.setVisibility(View.GONE);
			}

			// 教習手帳(学科教習第一段階)ボタンの表示可否制御
			if (showGenboSubject1View(userInfoDto.genboSubject1ViewFlg)) {
				log.logD("教習手帳(学科教習第一段階)表示");

				goGenboSubject1Btn.setVisibility(View.VISIBLE);

				TextView goGenboSubject1BtnTxt = findViewById(R.id.goGenboSubject1BtnTxt);

				goGenboSubject1BtnTxt.setText(userInfoDto.genboSubject1ViewNm);

			} else {
				log.logD("教習手帳(学科教習第一段階)非表示");

				goGenboSubject1Btn.setVisibility(View.GONE);
			}

			// 教習手帳(技能教習第二段階)ボタンの表示可否制御
			if (showGenboSkill2View(userInfoDto.genboSkill2ViewFlg)) {
				log.logD("教習手帳(技能教習第二段階)表示");

				goGenboSkill2Btn.setVisibility(View.VISIBLE);

				TextView goGenboSkill2BtnTxt = findViewById(R.id.goGenboSkill2BtnTxt);

				goGenboSkill2BtnTxt.setText(userInfoDto.genboSkill2ViewNm);

			} else {
				log.logD("教習手帳(技能教習第二段階)非表示");

				goGenboSkill2Btn.setVisibility(View.GONE);
			}

			// 教習手帳(学科教習第二段階)ボタンの表示可否制御
			if (showGenboSubject2View(userInfoDto.genboSubject2ViewFlg)) {
				log.logD("教習手帳(学科教習第二段階)表示");

				goGenboSubject2Btn.setVisibility(View.VISIBLE);

				TextView goGenboSubject2BtnTxt = findViewById(R.id.goGenboSubject2BtnTxt);

				goGenboSubject2BtnTxt.setText(userInfoDto.genboSubject2ViewNm);

			} else {
				log.logD("教習手帳(学科教習第二段階)非表示");

				goGenboSubject2Btn.setVisibility(View.GONE);
			}

		} else {

			log.logD("教習手帳メニュー非表示");
			// With all six flags off, only the container is hidden; the buttons keep whatever
			// visibility an earlier call gave them.
			genboMenu.setVisibility(View.GONE);
		}
	}

	private int convertDpToPx(final float dp, final Context context) {
		// Scales dp by display density and truncates toward zero: at density 2.0, 60dp becomes
		// 120px; at density 1.5, 1.5dp is 2.25 and becomes 2px.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns null unless viewFlag is "1". Otherwise it builds a 60dp-high horizontal row with a
	 * 1.5dp bottom gap, holding a 32dp icon (24dp left margin, 16dp right margin) and a label that
	 * takes the spare width through weight 1. When count is non-null, the count and a "＞" arrow
	 * with 10dp margins on every side are added after the label. The caller adds the row to its
	 * area and sets its listener and ID.
	 */
	private LinearLayout makeBtn(final String viewFlag, final String nm, final String count, final Integer image) {
		LinearLayout linearLayout;
		ImageView imageView;
		TextView textView;

		if (showBtn(viewFlag)) {
			log.logD(nm + "ボタンを作成");
			// 表示フラグが「1」の場合新規作成
			linearLayout = new LinearLayout(new android.view.ContextThemeWrapper(context, R.style
					.mainContentRow));
			linearLayout.isClickable();
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setBackgroundColor(getResources().getColor(R.color.cSub2));
			LinearLayout.LayoutParams layoutLinear = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutLinear.weight = 1.0f;
			layoutLinear.height = convertDpToPx(60.0f, context);
			layoutLinear.setMargins(0, 0, 0, convertDpToPx(1.5f, context));
			linearLayout.setLayoutParams(layoutLinear);
			imageView = new ImageView(new android.view.ContextThemeWrapper(context, R.style
					.mainContentIconLg));
			// A null image leaves the icon slot empty but still 32dp wide, so the labels stay
			// aligned.
			if (image != null) {
				imageView.setBackgroundResource(image);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.width = convertDpToPx(32.0f, context);
			lp.height = convertDpToPx(32.0f, context);
			lp.setMargins(convertDpToPx(24.0f, context), 0, convertDpToPx(16.0f, context), 0);
			imageView.setLayoutParams(lp);
			textView = new TextView(new android.view.ContextThemeWrapper(context, R.style
					.mainContentText));
			textView.setText(nm);

			LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the label fill the space between the icon and the count, which pushes
			// the count and arrow to the right edge.
			layout2.weight = 1.0f;
			textView.setLayoutParams(layout2);
			linearLayout.addView(imageView);
			linearLayout.addView(textView);

			if (count != null) {
				TextView txtNum = new TextView(new android.view.ContextThemeWrapper(context, R.style
						.messageNum));
				txtNum.setText(count);

				TextView txtArrow = new TextView(new android.view.ContextThemeWrapper(context, R.style
						.messageNumArrow));
				txtArrow.setText("＞");

				LinearLayout.LayoutParams layoutArrow = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int width = convertDpToPx(10.0f, context);
				layoutArrow.setMargins(width, width, width, width);
				txtArrow.setLayoutParams(layoutArrow);
				linearLayout.addView(txtNum);
				linearLayout.addView(txtArrow);
			}
		} else {
			log.logD(nm + "ボタンを作成しない");
			// 表示フラグが「1」以外の場合、nullを返却
			linearLayout = null;
		}

		return linearLayout;
	}

	/**
	 * TS9かどうか判定
	 *
	 * @return true: TS9 false: TS9以外
	 */
	private boolean isTs9() {
		// Decides TS9 from the stored auth code and three configuration keys. An auth code ending
		// with the AUTH_CD_PERMIT_UPPER_CASE value is lowercased first. A code that does not
		// contain KEYWORD_FOR_SERVER_CONNECTION counts as TS9; one that contains it counts only if
		// it ends with one of the comma-separated KEYWORD_FOR_NEWS_MENU_VIEW values. With invented
		// values keyword "kw" and list "a,b": "xkwa" is TS9, "xkwc" is not, "xyz" is. A read
		// failure returns false.
		boolean result = false;

		try {

			UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);
			AssetsManagement assetsManagement = new AssetsManagement(context, Const.FileName
					.CONFIGURATION_PROPERTIES);
			// split(",") keeps surrounding spaces, so with a list written as "a, b" the code would
			// have to end with " b".
			String[] showNews = assetsManagement.getProperty("KEYWORD_FOR_NEWS_MENU_VIEW").split
					(",");
			String authCd = userInfoDto.authCd;
			if (userInfoDto.authCd.endsWith(assetsManagement.getProperty("AUTH_CD_PERMIT_UPPER_CASE"))) {
				authCd = userInfoDto.authCd.toLowerCase();
			}
			if (authCd.indexOf(assetsManagement.getProperty("KEYWORD_FOR_SERVER_CONNECTION")) != -1) {
				// キーワードを含む場合は、いずれかの末尾に一致するときのみTS9
				for (String str : showNews) {
					if (authCd.endsWith(str)) {
						result = true;
						break;
					}
				}
			} else {
				result = true;
			}
			assetsManagement.closeAssets();

		} catch (IOException e) {
			log.logE("設定ファイル読み込みに失敗", e);
		}

		return result;
	}

	/**
	 * Without stored user info or a login ID, the user is sent to SetUpActivity with CLEAR_TOP.
	 * With a login ID, the menu is either fetched online or, when offline, built from the stored
	 * data.
	 */
	private void nextProcess() {
		UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);
		if (userInfoDto == null || userInfoDto.loginId == null) {

			log.logD("ライフサイクル - userInfoDto.loginId : " + userInfoDto);
			Intent intent = new Intent(MainContentActivity.this, SetUpActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else {

			// ネットワーク接続チェック
			if (NetworkUtil.isOnline(this)) {

				log.logD("ネットワーク接続あり");
				// The dialog stays open until the handler ends it, which every handler branch
				// does.
				dialog = CommonDialogUtil.progressDialogStart(activity);

				// The task gets only the three credentials from getSendDto and reports back
				// through handler, so the views are touched only on the main thread.
				GetMessageBtnTask getMessageBtnTask = new GetMessageBtnTask(context, getSendDto(userInfoDto),
						handler);
				// doInBackground is run on a new plain Thread; its result reaches the screen only
				// as a message to handler.
				Runnable task = getMessageBtnTask::doInBackground;
				new Thread(task).start();

			} else {

				log.logE("ネットワーク接続無し");

				// When offline, the menu is still built from the last saved reply before the error
				// dialog appears.
				setMenuBtn(userInfoDto);

				String positive = "確認";
				String errMsg = getResources().getString(R.string.E502A);

				CommonDialogUtil.showDialog(this, "", errMsg, false, positive, null);
			}
		}
	}

	/**
	 * Checks REQUIRED_PERMISSIONS in order. A permission missing from results is skipped, and the
	 * first one mapped to false calls nextError(true) once and stops the loop. For example,
	 * {A=true, B=false, C=false} calls nextError once, at B. When all are granted nothing happens
	 * here, and onResume loads the menu.
	 */
	private void onPermissionsResult(Map<String, Boolean> results) {
		for (String permission : REQUIRED_PERMISSIONS) {
			if (results != null && results.get(permission) != null) {
				log.logD("permission=" + permission + " result=" + results.get(permission));
				if (Boolean.TRUE.equals(results.get(permission))) {
					continue;
				}
				nextError(true);
				return;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. As a field
	 * initializer that is the main thread, so handleMessage runs there and may update views.
	 */
	public Handler handler = new Handler() {
		// msg.obj is either one of four error code strings or a JSON reply. Each error code builds
		// the menu from stored user info, ends the progress dialog and then shows its matching
		// message: 500A gives E500A, 502A gives E502A, 503A gives E503A and 599A gives E599A.
		@Override
		public void handleMessage(final Message msg) {

			// A reply for a screen that is gone: the screen that replaced it loads its own menu.
			if (isDestroyed()) {
				return;
			}

			String positive = getResources().getString(R.string.btnConfirmation);
			// Read before dispatch, because every branch, including the error ones, passes it to
			// setMenuBtn.
			UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);

			if ("ERROR_NETWORK_500A".equals(msg.obj)) {

				setMenuBtn(userInfoDto);
				CommonDialogUtil.progressDialogEnd(dialog);
				String errMsg = getResources().getString(R.string.E500A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, positive, null);

			} else if ("ERROR_NETWORK_502A".equals(msg.obj)) {

				setMenuBtn(userInfoDto);
				CommonDialogUtil.progressDialogEnd(dialog);
				String errMsg = getResources().getString(R.string.E502A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, positive, null);

			} else if ("ERROR_NETWORK_503A".equals(msg.obj)) {

				setMenuBtn(userInfoDto);
				CommonDialogUtil.progressDialogEnd(dialog);
				String errMsg = getResources().getString(R.string.E503A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, positive, null);

			} else if ("ERROR_NETWORK_599A".equals(msg.obj)) {

				setMenuBtn(userInfoDto);
				CommonDialogUtil.progressDialogEnd(dialog);
				String errMsg = getResources().getString(R.string.E599A);
				CommonDialogUtil.showDialog(activity, null, errMsg, false, positive, null);

			} else {

				// The reply text is decoded into ResultDto with JSONIC. SUCCESS merges the reply,
				// FATAL shows a server or default message, and any other result code shows E503A.
				ResultDto retResultDto = JSON.decode(msg.obj.toString(), ResultDto.class);

				if (Const.ResultCd.SUCCESS.equals(retResultDto.resultCd)) {

					// レスポンスデータ取得
					log.logD("メニュー画面の表示情報を取得");
					// These menu fields are copied from the reply for every auth code, TS9 or not.
					userInfoDto.messageMenuList = retResultDto.messageMenuList;
					userInfoDto.scheduleFlg = retResultDto.scheduleFlg;
					userInfoDto.scheduleTblViewFlg = retResultDto.scheduleTblViewFlg;
					userInfoDto.reserveViewFlg = retResultDto.reserveViewFlg;
					userInfoDto.reserveViewNm = retResultDto.reserveViewNm;

					userInfoDto.telData = retResultDto.telData;

					userInfoDto.customLinkList = retResultDto.customLinkList;

					userInfoDto.korenaihiViewFlg = retResultDto.korenaihiViewFlg;
					userInfoDto.korenaihiNm = retResultDto.korenaihiNm;

					// For TS9 the news and genbo fields are not taken from the reply, so the
					// values already stored in user info are kept and saved back unchanged.
					if (!isTs9()) {

						userInfoDto.schoolNewsViewFlg = retResultDto.schoolNewsViewFlg;
						userInfoDto.newsLastUpdDate = retResultDto.newsLastUpdDate;
						userInfoDto.schoolNewsViewNm = retResultDto.schoolNewsViewNm;
						userInfoDto.schoolNews = retResultDto.schoolNews;

						userInfoDto.sysNewsViewFlg = retResultDto.sysNewsViewFlg;
						userInfoDto.sysNewsList = retResultDto.sysNewsList;

						userInfoDto.genboBaseViewFlg = retResultDto.genboBaseViewFlg;
						userInfoDto.genboExamViewFlg = retResultDto.genboExamViewFlg;
						userInfoDto.genboSkill1ViewFlg = retResultDto.genboSkill1ViewFlg;
						userInfoDto.genboSubject1ViewFlg = retResultDto.genboSubject1ViewFlg;
						userInfoDto.genboSkill2ViewFlg = retResultDto.genboSkill2ViewFlg;
						userInfoDto.genboSubject2ViewFlg = retResultDto.genboSubject2ViewFlg;

						userInfoDto.genboBaseViewNm = retResultDto.genboBaseViewNm;
						userInfoDto.genboExamViewNm = retResultDto.genboExamViewNm;
						userInfoDto.genboSkill1ViewNm = retResultDto.genboSkill1ViewNm;
						userInfoDto.genboSubject1ViewNm = retResultDto.genboSubject1ViewNm;
						userInfoDto.genboSkill2ViewNm = retResultDto.genboSkill2ViewNm;
						userInfoDto.genboSubject2ViewNm = retResultDto.genboSubject2ViewNm;
					}

					// 既存のuserInfoDto情報を上書き
					CommonUtil.setUserInfo(getApplicationContext(), userInfoDto);
					// The reply is saved before the menu is built, so onClick, which rereads
					// stored user info, sees the same names and flags the buttons show.
					setMenuBtn(userInfoDto);
					CommonDialogUtil.progressDialogEnd(dialog);

				} else if (Const.ResultCd.FATAL.equals(retResultDto.resultCd)) {

					setMenuBtn(userInfoDto);
					CommonDialogUtil.progressDialogEnd(dialog);
					// The server's msg is shown when it is non-empty; a null or "" msg falls back
					// to E501A.
					String msgText = getResources().getString(R.string.E501A);
					if (retResultDto.msg != null && !retResultDto.msg.isEmpty()) {
						msgText = retResultDto.msg;
					}
					CommonDialogUtil.showDialog(activity, null, msgText, false, positive, null);

				} else {

					// Any other result code still builds the menu from the stored, unchanged user
					// info before showing E503A.
					setMenuBtn(userInfoDto);
					CommonDialogUtil.progressDialogEnd(dialog);
					String errMsg = getResources().getString(R.string.E503A);
					CommonDialogUtil.showDialog(activity, null, errMsg, false, positive, null);
				}
			}
		}
	};
}
