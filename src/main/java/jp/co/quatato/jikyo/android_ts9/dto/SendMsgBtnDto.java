/*
 * Carries only the three login fields, with no deviceCd default unlike SendMessageDto and
 * SendScheduleDto; toString prints each of the three values in single quotes.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class SendMsgBtnDto {
    /** ログインID指定.(例:生徒No) */
    public String loginId;
    /** パスワード指定.(例:生徒生年月日) */
    public String password;
    /** 認証コード.(1:生徒,2:管理者or指導員) */
    public String authCd;

    @Override
    public String toString() {
        return "SendMsgBtnDto{" +
                "loginId='" + loginId + '\'' +
                ", password='" + password + '\'' +
                ", authCd='" + authCd + '\'' +
                '}';
    }
}
