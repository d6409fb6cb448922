/*
 * Keeps a user's login credentials, terminal and notification settings, school name and uid,
 * together with the view flags, display names, link lists and news fields that ResultDto declares
 * under the same names and types. Every field is public and mutable; deviceCd alone has a default,
 * Const.DeviceCd.ANDROID, and every other field starts null. It also declares every field of
 * WebLoginDto under the same name, and loginId, password and authCd appear again in
 * SendMessageDto, SendScheduleDto and SendMsgBtnDto.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.Const;

/**
 * ユーザー情報を保持する変数クラス
 */
public class UserInfoDto {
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
    /** 学校名 */
    public String schoolName;
    /** UID */
    public String uid;
    /** オート・ログイン・コード(1:移行の時)*/
    public String autoLoginCd;

    /** スケジュール利用フラグ */
    public String scheduleFlg;
    /** 予約画面表示フラグ */
    public String reserveViewFlg;
    /** 予約画面表示名称*/
    public String reserveViewNm;
    /** 教習進捗画面表示フラグ */
    public String scheduleTblViewFlg;

    /**
     * These three use the same types as ResultDto's fields of the same names and start null rather
     * than as empty lists or an empty object.
     */
    public List<CustomLinkDto> customLinkList;
    public TelObjectDto telData;
    public List<MessageMenuDto> messageMenuList;

    /** 問診を利用するか */
    public String korenaihiViewFlg;
    /** 問診のタブ名称 */
    public String korenaihiNm;

    public String schoolNewsViewFlg;
    /** システムお知らせの最新更新日 */
    public String newsLastUpdDate;

    public String schoolNewsViewNm;
    public String schoolNews;
    public String sysNewsViewFlg;
    /**
     * Each SysNewsDto element carries its own title, text and startDate, separate from the single
     * schoolNews string above.
     */
    public List<SysNewsDto> sysNewsList;

    /**
     * Six genbo view flags come first and six view names follow in the same suffix order, Base,
     * Exam, Skill1, Subject1, Skill2, Subject2, matching ResultDto field for field.
     */
    public String genboBaseViewFlg;
    public String genboExamViewFlg;
    public String genboSkill1ViewFlg;
    public String genboSubject1ViewFlg;
    public String genboSkill2ViewFlg;
    public String genboSubject2ViewFlg;
    public String genboBaseViewNm;
    public String genboExamViewNm;
    public String genboSkill1ViewNm;
    public String genboSubject1ViewNm;
    public String genboSkill2ViewNm;
    public String genboSubject2ViewNm;

    /**
     * Dumps every field on one line; customLinkList, telData and messageMenuList print through
     * their own toString without quotes, and any null field prints as null.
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
                ", schoolName='" + schoolName + '\'' +
                ", uid='" + uid + '\'' +
                ", autoLoginCd='" + autoLoginCd + '\'' +
                ", scheduleFlg='" + scheduleFlg + '\'' +
                ", reserveViewFlg='" + reserveViewFlg + '\'' +
                ", reserveViewNm='" + reserveViewNm + '\'' +
                ", scheduleTblViewFlg='" + scheduleTblViewFlg + '\'' +
                ", customLinkList=" + customLinkList +
                ", telData=" + telData +
                ", messageMenuList=" + messageMenuList +
                ", korenaihiViewFlg=" + korenaihiViewFlg + '\'' +
                ", korenaihiNm='" + korenaihiNm + '\'' +
                ", schoolNewsViewFlg='" + schoolNewsViewFlg + '\'' +
                ", newsLastUpdDate='" + newsLastUpdDate + '\'' +
                ", schoolNewsViewNm='" + schoolNewsViewNm + '\'' +
                ", schoolNews='" + schoolNews + '\'' +
                ", sysNewsViewFlg='" + sysNewsViewFlg + '\'' +
                ", sysNewsList='" + sysNewsList + '\'' +
                ", genboBaseViewFlg='" + genboBaseViewFlg + '\'' +
                ", genboExamViewFlg='" + genboExamViewFlg + '\'' +
                ", genboSkill1ViewFlg='" + genboSkill1ViewFlg + '\'' +
                ", genboSubject1ViewFlg='" + genboSubject1ViewFlg + '\'' +
                ", genboSkill2ViewFlg='" + genboSkill2ViewFlg + '\'' +
                ", genboSubject2ViewFlg='" + genboSubject2ViewFlg + '\'' +
                ", genboBaseViewNm='" + genboBaseViewNm + '\'' +
                ", genboExamViewNm='" + genboExamViewNm + '\'' +
                ", genboSkill1ViewNm='" + genboSkill1ViewNm + '\'' +
                ", genboSubject1ViewNm='" + genboSubject1ViewNm + '\'' +
                ", genboSkill2ViewNm='" + genboSkill2ViewNm + '\'' +
                ", genboSubject2ViewNm='" + genboSubject2ViewNm + '\'' +
                '}';
    }
}
