/*
 * Carries login parameters: credentials, terminal ID, notification code and uid, plus a deviceCd
 * that each new instance starts with from Const.DeviceCd.ANDROID; every other field starts null.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import jp.co.quatato.jikyo.android_ts9.common.Const;

/**
 * ログイン情報を送信する為の変数格納DTO。
 */
public class WebLoginDto {
    /** ログインID指定.(例:生徒No) */
    public String loginId;
    /** パスワード指定.(例:生徒生年月日) */
    public String password;
    /** 認証コード.(1:生徒,2:管理者or指導員) */
    public String authCd;
    /** 端末識別ID */
    public String terminalId;
    /** 通知コード(1:ON 2:OFF) */
    public String notificationCd;
    /** 端末コード(1:Android) */
    public String deviceCd = Const.DeviceCd.ANDROID;
    /** UID */
    public String uid;

    /**
     * toString writes the six fields from loginId through deviceCd, each in single quotes.
     */
    @Override
    public String toString() {
        return "UserInfoDto{" +
                "loginId='" + loginId + '\'' +
                ", password='" + password + '\'' +
                ", authCd='" + authCd + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", notificationCd='" + notificationCd + '\'' +
                ", deviceCd='" + deviceCd + '\'' +
                '}';
    }
}
