/*
 * Shows a notice built entirely from intent extras, with no network call. SYS_NEWS_FLG equal to 1
 * selects the system notice: the name, start date and SYS_NEWS text are shown and the last-update
 * row is hidden. Any other value, including a missing extra, selects the school notice: the
 * last-update row and SCHOOL_NEWS text are shown and the name and start date are hidden. Both
 * paths set the header from VIEW_TITLE and write the body into the same schoolNews view.
 */
package jp.co.quatato.jikyo.android_ts9.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.quatato.jikyo.android_ts9.R;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;

/**
 * <p>概要 : NewsActivityクラス</p>
 * <p>機能 : お知らせ画面</p>
 */
public class NewsActivity extends BaseActivity {

    /** ログ出力クラス */
    private static OutputLog log = new OutputLog(NewsActivity.class.getSimpleName());

    /**ビュータイトル*/
    private String viewTitle;

    /**アクティビティ*/
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle log is written before super.onCreate, so it is logged before any base
        // class setup.
        log.logD("ライフサイクル - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        //アクティビティ設定
        activity = this;

        // 学校からのお知らせ最終更新日付領域設定
        LinearLayout schoolNewsLastUpdDateArea = findViewById(R.id.schoolNewsLastUpdDateArea);

        // 開始日領域設定
        LinearLayout startDateArea = findViewById(R.id.startDateArea);

        // システムお知らせ名領域設定
        LinearLayout sysNewsTitleArea = findViewById(R.id.sysNewsTitleArea);

        Intent intent = getIntent();
        // Each branch sets the visibility of all three optional areas, so what is shown does not
        // depend on the layout's initial visibility.
        if ("1".equals(intent.getStringExtra("SYS_NEWS_FLG"))) {
            // システムお知らせ画面遷移の場合

            // 学校からのお知らせ最終更新日付領域は非表示
            schoolNewsLastUpdDateArea.setVisibility(View.GONE);

            // 画面に設定
            viewTitle = intent.getStringExtra("VIEW_TITLE");
            TextView textForm = findViewById(R.id.headerTxt);
            textForm.setText(viewTitle);

            // システムお知らせ名設定
            String name = intent.getStringExtra("TITLE");
            TextView sysNewsName = findViewById(R.id.sysNewsTitle);
            sysNewsName.setText(name);

            // システムお知らせ名表示
            sysNewsTitleArea.setVisibility(View.VISIBLE);

            // 開始日設定
            String startDate = intent.getStringExtra("START_DATE");
            TextView start_date = findViewById(R.id.startDate);
            start_date.setText(startDate);

            // 開始日表示
            startDateArea.setVisibility(View.VISIBLE);

            // お知らせ内容を表示
            String schoolNewsStr = intent.getStringExtra("SYS_NEWS");
            TextView schoolNews = findViewById(R.id.schoolNews);
            schoolNews.setText(schoolNewsStr);

        } else {

            // システムお知らせ名は非表示
            sysNewsTitleArea.setVisibility(View.GONE);

            // 開始日は非表示
            startDateArea.setVisibility(View.GONE);

            // 画面に設定
            viewTitle = intent.getStringExtra("VIEW_TITLE");
            TextView textForm = findViewById(R.id.headerTxt);
            textForm.setText(viewTitle);

            // お知らせ最終更新日を表示
            String schoolNewsLastUpdDateStr = intent.getStringExtra("SCHOOL_NEWS_LAST_UPD_DATE");
            TextView schoolNewsLastUpdDate = findViewById(R.id.schoolNewsLastUpdDate);
            // The label resource is the prefix. A missing extra is concatenated as the text null
            // after the label.
            schoolNewsLastUpdDate.setText(getResources().getString(R.string.schoolNewsLastUpdDate) + schoolNewsLastUpdDateStr);
            schoolNewsLastUpdDateArea.setVisibility(View.VISIBLE);

            // お知らせ内容を表示
            String schoolNewsStr = intent.getStringExtra("SCHOOL_NEWS");
            TextView schoolNews = findViewById(R.id.schoolNews);
            schoolNews.setText(schoolNewsStr);
        }
    }

    /**
     * <p>概要 : ボタン押下時の処理</p>
     * <p>機能 : ボタン押下時の処理を行う。</p>
     *
     * @param v ：v viewタグ情報
     */
    public void onButtonClick(View v) {

        // どのボタンが押されたかを確認
        log.logD("ボタン押下処理ID=" + v.getId());
        // Only btnMenu acts; any other button id is just logged.
        if (v.getId() == R.id.btnMenu) {
            log.logD("メニューへボタン押下時");
            startClearTopMainContentActivity();
        }
    }
}
