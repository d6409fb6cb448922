/*
 * Pairs one date string with its list of ScheduleMessageDto entries; toString quotes the date and
 * prints the list through each entry's toString.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import java.util.List;

/**
 * スケジュールのレスポンスデータ格納
 */
public class ScheduleDto {
    /** 日付 */
    public String date;
    /** スケジュールリスト */
    public List<ScheduleMessageDto> timeScheduleList;

    @Override
    public String toString() {
        return "ScheduleDto{" +
                "date='" + date + '\'' +
                ", timeScheduleList=" + timeScheduleList +
                '}';
    }
}
