/*
 * Shows the calendar layout on top of the BaseActivity behaviour; it is a list scroll listener,
 * but both scroll callbacks are empty, so scrolling does nothing here.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.os.Bundle;
import android.widget.AbsListView;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

public class CalendarActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private OutputLog log = new OutputLog("CalendarActivity");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
