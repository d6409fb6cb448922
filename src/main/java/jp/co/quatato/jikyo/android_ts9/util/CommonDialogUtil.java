package jp.co.quatato.jikyo.android_ts9.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.quatato.jikyo.android_ts9.R;

/**
 * <p>ダイアログユーティリティ</p>
 */
public class CommonDialogUtil {

	/** ログ */
	private static OutputLog log = new OutputLog("CommonDialogUtil");

	/** ダイアログ */
	static Dialog dialog;

	/** アラートダイアログビルダー */
	static AlertDialog.Builder alertDialogBuilder;

	/**
	 * <p>プログレスダイアログ開始</p>
	 * @param subActivity サブアクティビティ
	 * @return Dialog ダイアログ
	 */
	public static Dialog progressDialogStart(Activity subActivity) {
		// Only one progress dialog is tracked, in the static field. While it is showing, a second
		// call builds nothing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(subActivity);

			// タイトル非表示
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) ;

			// ウィンドウフラグ設定
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

			// 背景透明
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// プログレスダイアログのXML読み込み
			dialog.setContentView(R.layout.activity_initloading);

			// プログレスダイアログ表示
			dialog.show();

			return dialog;
		} else {
			// Callers must accept null here. They can still end the running dialog through
			// progressDialogEnd(null).
			return null;
		}
	}

	/**
	 * <p>プログレスダイアログ終了</p>
	 * @param alertDialog ダイアログ
	 */
	public static void progressDialogEnd(Dialog alertDialog) {
		// A dialog passed in takes precedence. The static one is dismissed only when the argument
		// is null.
		if (alertDialog != null) {
			log.logD("alertDialogがnullでない");
			alertDialog.dismiss();
		} else if (dialog != null) {
			log.logD("dialogがnullでない");
			// プログレスダイアログ表示されない場合のことを考慮
			if (dialog.isShowing()) {
				log.logD("dialog表示中");
				// Any exception from dismiss is printed and swallowed, so ending the progress
				// never throws to the caller.
				try {
					log.logD("dialogを非表示にする");
					dialog.dismiss();
				} catch (Exception e) {
					log.logD("dialogを非表示にする処理失敗");
					e.printStackTrace();
				}

			} else {
				log.logD("dialogが表示されていない");
			}
		} else {
			log.logD("alertDialogもdialogもnull");
		}
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param editLayout エディットレイアウト
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param returnKeyEvent リターンキーイベント
	 */
	public static void showDialog(Activity subActivity, View editLayout, String titel, String context,
			boolean isCancel, String noButton, OnClickListener returnKeyEvent) {

		// Weights 1, 1, 1 give every button an equal share of the button row.
		showDialog(subActivity, editLayout, titel, context, isCancel, noButton, returnKeyEvent, 1, 1, 1);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param editLayout エディットレイアウト
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 */
	public static void showDialog(Activity subActivity, View editLayout, String titel, String context,
			boolean isCancel, String noButton, String centerButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);

		showDialog(subActivity, editLayout, titel, context, isCancel, noButton, centerButton, returnKeyEvent, centerKeyEvent, 1, 1, 1);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param editLayout エディットレイアウト
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param yesButton YESボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param yesKeyEvent YESイベント
	 */
	public static void showDialog(Activity subActivity, View editLayout, String titel, String context,
			boolean isCancel, String noButton, String centerButton, String yesButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent, OnClickListener yesKeyEvent) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);

		showDialog(subActivity, editLayout, titel, context, isCancel, noButton, centerButton, yesButton,
				returnKeyEvent, centerKeyEvent, yesKeyEvent, 1, 1, 1);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param returnKeyEvent リターンキーイベント
	 */
	public static void showDialog(Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, OnClickListener returnKeyEvent) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);

		showDialog(subActivity, titel, context, isCancel, noButton, returnKeyEvent, 1, 1, 1);

	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 */
	public static void showDialog(Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, String centerButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent) {

		showDialog(subActivity, titel, context, isCancel, noButton, centerButton,
				returnKeyEvent, centerKeyEvent, 1, 1, 1);

	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param yesButton YESボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param yesKeyEvent YESイベント
	 */
	public static void showDialog(Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, String centerButton, String yesButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent, DialogInterface.OnClickListener yesKeyEvent) {
		alertDialogBuilder = new AlertDialog.Builder(subActivity);

		showDialog(subActivity, titel, context, isCancel, noButton, centerButton, yesButton,
				returnKeyEvent, centerKeyEvent, yesKeyEvent, 1, 1, 1);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param editLayout エディットレイアウト
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void showDialog(Activity subActivity, View editLayout, String titel, String context,
			boolean isCancel, String noButton, OnClickListener returnKeyEvent,
			int returnWeight, int centerWeight, int yesWeight) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);
		// editLayout becomes the dialog's custom content view. Title, message and buttons are
		// added by setDialog.
		alertDialogBuilder.setView(editLayout);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton,
				returnKeyEvent, returnWeight, centerWeight, yesWeight);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param editLayout エディットレイアウト
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void showDialog(Activity subActivity, View editLayout, String titel, String context,
			boolean isCancel, String noButton, String centerButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent,
			int returnWeight, int centerWeight, int yesWeight) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);
		alertDialogBuilder.setView(editLayout);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton, centerButton,
				returnKeyEvent, centerKeyEvent, returnWeight, centerWeight, yesWeight);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param editLayout エディットレイアウト
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param yesButton YESボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param yesKeyEvent YESイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void showDialog(Activity subActivity, View editLayout, String titel, String context,
			boolean isCancel, String noButton, String centerButton, String yesButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent, OnClickListener yesKeyEvent
			, int returnWeight, int centerWeight, int yesWeight) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);
		alertDialogBuilder.setView(editLayout);
		// The positive button is set here because setDialog only adds the negative and neutral
		// buttons.
		alertDialogBuilder.setPositiveButton(yesButton, yesKeyEvent);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton, centerButton,
				returnKeyEvent, centerKeyEvent, returnWeight, centerWeight, yesWeight);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void showDialog(Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, OnClickListener returnKeyEvent,
			int returnWeight, int centerWeight, int yesWeight) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton,
				returnKeyEvent, returnWeight, centerWeight, yesWeight);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void showDialog(Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, String centerButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent,
			int returnWeight, int centerWeight, int yesWeight) {

		alertDialogBuilder = new AlertDialog.Builder(subActivity);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton, centerButton,
				returnKeyEvent, centerKeyEvent, returnWeight, centerWeight, yesWeight);
	}

	/**
	 * <p>ダイアログ表示</p>
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param yesButton YESボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param yesKeyEvent YESイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void showDialog(Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, String centerButton, String yesButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent,
			DialogInterface.OnClickListener yesKeyEvent, int returnWeight, int centerWeight, int yesWeight) {
		alertDialogBuilder = new AlertDialog.Builder(subActivity);
		// The positive button is set here because setDialog only adds the negative and neutral
		// buttons.
		alertDialogBuilder.setPositiveButton(yesButton, yesKeyEvent);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton, centerButton,
				returnKeyEvent, centerKeyEvent, returnWeight, centerWeight, yesWeight);
	}

	/**
	 * <p>ダイアログセッター</p>
	 * @param alertDialogBuilder ダイアログビルダー
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	private static void setDialog(AlertDialog.Builder alertDialogBuilder, Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, OnClickListener returnKeyEvent, int returnWeight, int centerWeight, int yesWeight) {

		// Every dialog built through this path gets the negative button, with returnKeyEvent as
		// its handler.
		alertDialogBuilder.setNegativeButton(noButton, returnKeyEvent);
		alertDialogBuilder.setTitle(titel);
		alertDialogBuilder.setMessage(context);
		// With isCancel false, neither the back key nor a touch outside closes the dialog. Only a
		// button closes it.
		alertDialogBuilder.setCancelable(isCancel);
		AlertDialog alertDialog = alertDialogBuilder.create();

		// The buttons are laid out only once the dialog is shown, so the weights are applied in
		// the show listener rather than before show.
		alertDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				AlertDialog tmpDialog = (AlertDialog) dialog;
				Button yes = tmpDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button center = tmpDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				Button no = tmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				// The null checks keep a button that cannot be obtained from failing the whole
				// listener.
				if (yes != null) {
					// Width 0 plus a weight makes the row share its space by weight. With weights
					// 1, 2, 1 the neutral button takes half and the others a quarter each. This
					// assumes the button row is a LinearLayout.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, yesWeight);
					yes.setLayoutParams(param);
				}
				if (center != null) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, centerWeight);
					center.setLayoutParams(param);
				}
				if (no != null) {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, returnWeight);
					no.setLayoutParams(param);
				}
			}
		});

		// Showing the dialog fires the onShow listener set above.
		alertDialog.show();
	}

	/**
	 * <p>ダイアログセッター</p>
	 * @param alertDialogBuilder ダイアログビルダー
	 * @param subActivity サブアクティビティ
	 * @param titel タイトル
	 * @param context メッセージ
	 * @param isCancel キャンセル可否
	 * @param noButton NOボタン
	 * @param centerButton 真んなかボタン
	 * @param returnKeyEvent リターンキーイベント
	 * @param centerKeyEvent 真ん中ボタンイベント
	 * @param returnWeight 戻るボタン幅
	 * @param centerWeight 真ん中ボタン幅
	 * @param yesWeight YESボタン幅
	 */
	public static void setDialog(AlertDialog.Builder alertDialogBuilder, Activity subActivity, String titel, String context,
			boolean isCancel, String noButton, String centerButton,
			OnClickListener returnKeyEvent, OnClickListener centerKeyEvent,
			int returnWeight, int centerWeight, int yesWeight) {

		// The neutral button is added first. The overload called next adds the negative button,
		// title and message, then shows the dialog.
		alertDialogBuilder.setNeutralButton(centerButton, centerKeyEvent);

		setDialog(alertDialogBuilder, subActivity, titel, context, isCancel, noButton, returnKeyEvent,
				returnWeight, centerWeight, yesWeight);
	}

}
