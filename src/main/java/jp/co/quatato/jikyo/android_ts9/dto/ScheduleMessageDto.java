/*
 * One schedule entry as a time string and a contents string; neither is parsed or checked here,
 * and toString quotes both.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

/**
 * スケジュールのレスポンスデータ格納
 */
public class ScheduleMessageDto {
    /** 時間 */
    public String time;
    /** 予定内容 */
    public String contents;

    @Override
    public String toString() {
        return "ScheduleMessageDto{" +
                "time='" + time + '\'' +
                ", contents='" + contents + '\'' +
                '}';
    }
}
