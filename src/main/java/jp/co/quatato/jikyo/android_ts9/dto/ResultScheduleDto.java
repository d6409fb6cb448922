/*
 * Holds a schedule result as public strings for the student, license, instructor and admission
 * date, plus an error message and result code. Its scheduleList holds ScheduleDto days, each of
 * which nests ScheduleMessageDto time entries, so the data forms three levels.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import java.util.List;

/**
 * スケジュールのレスポンスデータ格納
 */
public class ResultScheduleDto {
    /** エラーメッセージ */
    public String errorMessage;
    /** 予約区分 */
    public String reserveKbn;
    /** 免許種別名称 */
    public String hopeLicenseNm;
    /** 指導員名称 */
    public String instructorNm;
    /** 入所日 */
    public String inYmd;
    /** 生徒 */
    public String studentId;
    /** 生徒 */
    public String wordsStudentId;
    /** 生徒名 */
    public String name;
    /** スケジュールリスト */
    public List<ScheduleDto> scheduleList;
    /** 結果コード */
    public String resultCd;

    /**
     * toString prints scheduleList through ScheduleDto.toString, which in turn prints each day's
     * entries, and writes resultCd without quotes.
     */
    @Override
    public String toString() {
        return "ResultScheduleDto{" +
                "errorMessage='" + errorMessage + '\'' +
                ", reserveKbn='" + reserveKbn + '\'' +
                ", hopeLicenseNm='" + hopeLicenseNm + '\'' +
                ", instructorNm='" + instructorNm + '\'' +
                ", inYmd='" + inYmd + '\'' +
                ", studentId='" + studentId + '\'' +
                ", wordsStudentId='" + wordsStudentId + '\'' +
                ", name='" + name + '\'' +
                ", scheduleList=" + scheduleList +
                ", resultCd=" + resultCd +
                '}';
    }
}
