/*
 * Public parameters for a schedule request: the login fields, a processCd selecting what to fetch
 * as its field comment lists, and a deviceCd that every new instance starts with from
 * Const.DeviceCd.ANDROID.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import jp.co.quatato.jikyo.android_ts9.common.Const;

/**
 * スケジュール取得を行うパラメータを格納するDTO
 */
public class SendScheduleDto {
    /** ログインID指定.(例:生徒No) */
    public String loginId;
    /** パスワード指定.(例:生徒生年月日) */
    public String password;
    /** 認証コード.(1:生徒,2:管理者or指導員) */
    public String authCd;
    /** 処理コード.(1:生徒スケジュール取得,2:生徒情報取得,3:一括取得) */
    public String processCd;
    /** 端末コード */
    public String deviceCd = Const.DeviceCd.ANDROID;

    /**
     * toString quotes all five fields, so an unset processCd shows as 'null'.
     */
    @Override
    public String toString() {
        return "SendScheduleDto{" +
                "loginId='" + loginId + '\'' +
                ", password='" + password + '\'' +
                ", authCd='" + authCd + '\'' +
                ", processCd='" + processCd + '\'' +
                ", deviceCd='" + deviceCd + '\'' +
                '}';
    }
}
