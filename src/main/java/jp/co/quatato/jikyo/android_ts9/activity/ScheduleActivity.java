/*
 * Fetches the logged-in user's schedule and lists it by date, each date row holding its timed
 * entries. onCreate opens a progress dialog and calls GetScheduleTask.doInBackground on a new
 * thread, passing credentials from getSendDto and the handler. The handler belongs to the main
 * thread and closes the dialog. It then treats msg.obj either as a network error code or as JSON
 * for ResultScheduleDto. On a success code it fills the student header and hands the list to
 * addItem, which swaps scheduleDtoList and notifies ContentScheduleAdapter to redraw from it. The
 * scroll callbacks only write log lines.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.common.CommonUtil;
import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.dto.ResultScheduleDto;
import jp.co.quatato.jikyo.android_ts9.dto.ScheduleDto;
import jp.co.quatato.jikyo.android_ts9.dto.ScheduleMessageDto;
import jp.co.quatato.jikyo.android_ts9.dto.SendScheduleDto;
import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.task.GetScheduleTask;
import jp.co.quatato.jikyo.android_ts9.util.CommonDialogUtil;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

import net.arnx.jsonic.JSON;

/**
 * スケジュール画面<BR>
 *
 * <P>
 * <U>機能</U><BR>
 * スケジュール開示を示す。<BR>
 */

public class ScheduleActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private OutputLog log = new OutputLog("ScheduleActivity");
	/**
	 * Static so the handler can end the dialog that onCreate opened; each onCreate replaces it.
	 */
	static Dialog dialog;
	/* カスタムのListViewのためのAdapter */
	private ContentScheduleAdapter adapter;
	/* コンテキスト */
	private Context context;
	private ListView listDate;
	/* スケジュールデータ */
	private List<ScheduleDto> scheduleDtoList;
	/**
	 * True while getView is binding a row; when it is already true, getView returns the row
	 * without rebinding it.
	 */
	private boolean sBusy;
  /* 自身画面の参照格納 */
	private Activity activity;
	/**
	 * onCreate
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウト設定
		setContentView(R.layout.activity_schedule);

		// Viewの参照保持
		listDate = findViewById(R.id.list_schedule);
		adapter = new ContentScheduleAdapter();
		context = getApplicationContext();
		activity = this;

		// Starts empty, so getCount returns 0 and the list is blank until the handler delivers
		// results.
		scheduleDtoList = new ArrayList<ScheduleDto>();

		// The dialog is opened before the worker thread starts, so it exists by the time the
		// handler tries to close it.
		dialog = CommonDialogUtil.progressDialogStart(activity);
		// タスク生成
		GetScheduleTask task = new GetScheduleTask(context, getSendDto(), handler);
		// doInBackground is called directly on a plain thread, so results reach the UI only
		// through the handler passed to the task.
		Runnable r = new Runnable() {
			public void run(){
        	task.doInBackground();
      }
    };
    Thread t = new Thread(r);
    t.start();

		listDate.setAdapter(adapter);

}

	// ListView用のアダプター
	private class ContentScheduleAdapter extends BaseAdapter {

		/**
		 * リストビューのアイテム数を返す
		 *
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return scheduleDtoList.size();
		}

		/**
		 * リストビューのアイテムを返す
		 */
		@Override
		public Object getItem(int position) {
			// 保持しているスケジュール情報を返す
			return scheduleDtoList.get(position);
		}

		/**
		 * リストビューのアイテムIDを返す
		 */
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow list order, not the schedule data.
			return position;
		}

		/**
		 * リストビューのアイテムに表示するViewを返す <BR>
		 *
		 * @see android.widget.Adapter#getView(int, android.view.View,<BR>
		 *      android.view.ViewGroup)
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			log.logD(parent.toString());
			// A recycled convertView still carries the detail lines of its previous date.
			if (row == null) {
				// 再利用できるViewがない時はレイアウトから生成する
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_schedule, null);
			}

			if(!sBusy){
				sBusy = true;

					// テキスト取得
					log.logD("呼び出し位置：" + String.valueOf(position));
					ScheduleDto scheduleDto = (ScheduleDto) getItem(position);
					// 表示
					if (scheduleDto != null) {
						log.logD("スケジュール" + scheduleDto.toString());
						// 日付の設定
					((TextView) row.findViewById(R.id.dates)).setText(scheduleDto.date);
					// 時間別スケジュールの表示領域
					ViewGroup scheduleTable = row.findViewById(R.id.scheduleTable);
					// Recycled rows are emptied first, so child index i matches entry i. For
					// example, a date with 3 entries ends with children 0, 1 and 2.
					if (scheduleTable.getChildCount() > 0) {
						// 明細行の削除
						scheduleTable.removeAllViews();
					}
					for (int i = 0; i < scheduleDto.timeScheduleList.size(); i++) {
						ScheduleMessageDto timeScheduleDto = scheduleDto.timeScheduleList.get(i);
						// スケジュールの設定
						addTimeSchedule(i, scheduleTable, timeScheduleDto);
					}

					}
				sBusy = false;
			}
	    return row;
		}

		/**
		 * 表示時間別スケジュールデータの設定を行う
		 */
		private void addTimeSchedule(int i ,ViewGroup scheduleTable, ScheduleMessageDto timeScheduleDto) {

			// A null table or entry adds no line.
			if (scheduleTable != null && timeScheduleDto != null) {
				log.logD("表示時間別スケジュール" + timeScheduleDto.toString());
				// レイアウトの取得
				getLayoutInflater().inflate(R.layout.row_timeschedule, scheduleTable);
				// レイアウトから値取得
				View childView = scheduleTable.getChildAt(i);

				TextView time = childView.findViewById(R.id.scTime);
				TextView message = childView.findViewById(R.id.scMessage);
				time.setText(timeScheduleDto.time);
				message.setText(timeScheduleDto.contents);
			}
		}
	}



	 /**
   * 非同期で実行される処理が終了したことを受け取ってViewをアップデートする処理
   */
  public Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
    	// The dialog is closed for every outcome before the result is examined.
    	CommonDialogUtil.progressDialogEnd(dialog);
    	String buttonMsg = getResources().getString(R.string.btnConfirmation);

      // msg.obj is matched against fixed error code strings first. Any other value is decoded as
      // ResultScheduleDto JSON.
      if ("ERROR_NETWORK_500A".equals(msg.obj)) {
        // 500エラーの場合はエラーダイアログを生成する
        String message = getResources().getString(R.string.E500A);
        CommonDialogUtil.showDialog(activity, null, message, false, buttonMsg, null);
      }
      else if ("ERROR_NETWORK_502A".equals(msg.obj)) {
        // 502エラーの場合はエラーダイアログを生成する
        String message = getResources().getString(R.string.E502A);
        CommonDialogUtil.showDialog(activity, null, message, false, buttonMsg, null);
      }
      else if ("ERROR_NETWORK_503A".equals(msg.obj)) {
        // 503エラーの場合はエラーダイアログを生成する
        String message = getResources().getString(R.string.E503A);
        CommonDialogUtil.showDialog(activity, null, message, false, buttonMsg, null);
      }
      else if ("ERROR_NETWORK_599A".equals(msg.obj)) {
        // 599エラーの場合はエラーダイアログを生成する
        String message = getResources().getString(R.string.E599A);
        CommonDialogUtil.showDialog(activity, null, message, false, buttonMsg, null);
      }else {
        // 正常な値の場合
        ResultScheduleDto resultDto = JSON.decode(msg.obj.toString(), ResultScheduleDto.class);

        log.logD("取得結果：" + resultDto.toString());

        // 正常に認証が通った場合
        if (Const.ResultCd.SUCCESS.equals(resultDto.resultCd)) {
			// スケジュールの設定
			((TextView) findViewById(R.id.stNoItem)).setText(resultDto.wordsStudentId + "：");
			((TextView) findViewById(R.id.studentNo)).setText(resultDto.studentId);
			((TextView) findViewById(R.id.stName)).setText(resultDto.name);
			addItem(resultDto.scheduleList);
        }
        // 致命傷エラーの場合
        else if (Const.ResultCd.FATAL.equals(resultDto.resultCd)) {
          CommonDialogUtil.showDialog(activity, null, resultDto.errorMessage, false, buttonMsg, null);
        }
        // NGの場合
        else {
        	// Result codes other than SUCCESS or FATAL reuse the E503A message text.
        	String message = getResources().getString(R.string.E503A);
    			CommonDialogUtil.showDialog(activity, null, message, false, buttonMsg, null);
        }

      }
    };
  };

	/**
	 * DTOにに値がある場合表示リストアイテムを追加する
	 * @param scheduleList
	 */
	private void addItem(List<ScheduleDto> scheduleList) {
		// A null list from the server becomes an empty list, so the adapter's getCount and getItem
		// never see null.
		if (scheduleList != null) {
			log.logD("設定するスケジュールリスト：" + scheduleList.toString());
			// The decoded list object itself becomes the adapter's data.
			scheduleDtoList = scheduleList;
		}else{
			scheduleDtoList = new ArrayList<ScheduleDto>();
		}
		// Called after the reference swap, so the ListView re-reads counts and rows from the new
		// list. It runs on the main thread because addItem is reached from handleMessage.
		adapter.notifyDataSetChanged();
	}


	/**
	 * 送信用DTOの取得
	 */
	private SendScheduleDto getSendDto() {
		// Credentials are copied from the stored user info, and processCd is always sent as an
		// empty string.
		SendScheduleDto sendDto = new SendScheduleDto();

		// ユーザ情報を取得し、送信用DTOに設定
		UserInfoDto dto = CommonUtil.getUserInfo(context);

		// DTO設定
		sendDto.authCd = dto.authCd;
		sendDto.loginId = dto.loginId;
		sendDto.password = dto.password;
		sendDto.processCd = "";

		return sendDto;
	}


	/**
	 * Only logs the new scroll state.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("ScheduleActivity", "onScrollStateChanged呼出し");
	}
	/**
	 * Only logs the visible range and total count.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d("ScheduleActivity", "onScroll呼出し");
		Log.d("ScheduleActivity", "firstVisibleItem:" + firstVisibleItem);
		Log.d("ScheduleActivity", "visibleItemCount:" + visibleItemCount);
		Log.d("ScheduleActivity", "totalItemCount:" + totalItemCount);
	}

	/**
	 * ボタン押下処理<BR>
	 *
	 * @param view 画面項目イベントオブジェクト
	 */
	public void onButtonClick(View view) {
    	log.logD("ボタン押下処理ID=" + view.getId());

    	// Only the menu button is handled; any other view id is just logged.
    	if (view.getId() == R.id.btnMenu) {
    		log.logD("メニューへボタン押下時");

    		// メニュー画面へ遷移
    		startClearTopMainContentActivity();
    	}

	}

}
