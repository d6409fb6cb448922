/*
 * Public parameters for sending a message; deviceCd starts as Const.DeviceCd.ANDROID on every new
 * instance, while processCd and the other fields start null until set, and the class declares no
 * toString.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import jp.co.quatato.jikyo.android_ts9.common.Const;

/**
 * メッセージ送信を行うパラメータを格納するDTO
 */
public class SendMessageDto {
    /** ログインID指定.(例:生徒No) */
    public String loginId;
    /** パスワード指定.(例:生徒生年月日) */
    public String password;
    /** 認証コード.(1:生徒,2:管理者or指導員) */
    public String authCd;
    /** 送信フラグ(0:送信一覧 1:受信一覧) */
    public String messageType;
    /** メッセージID(デフォルト:0) */
    public String messageId;
    /** メッセージ */
    public String message;
    /** 端末コード */
    public String deviceCd = Const.DeviceCd.ANDROID;

    public String processCd;
}
