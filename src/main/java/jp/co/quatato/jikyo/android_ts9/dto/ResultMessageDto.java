package jp.co.quatato.jikyo.android_ts9.dto;

/**
 * メッセージ情報を格納するDto.
 */
public class ResultMessageDto {
    /** メッセージID. */
    public String messageId;
    /** 名前. */
    public String name;
    /** メッセージ. */
    public String message;
    /** 背景色. */
    public String background;
    /** 指導員シ番. */
    public String sendShidouinNo;
    /** 生徒シ番. */
    public String sendSeitoNo;
    /** 既読フラグ. */
    public String kidokuFlg;
    /** 確認対象フラグ. */
    public String kakuninTaishouFlg;
    /** 送信日. */
    public String sendDateTime;
    /** 教習所データかどうか. */
    public String isKyoushuujo;
}
