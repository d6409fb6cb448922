/*
 * Gathers one result as public, mutable fields: a result code and message, school and user
 * identifiers, per-screen view flags with display names, nested lists of messages, custom links,
 * message menus and system news, and one phone entry. UserInfoDto declares the same view flag,
 * name, link and news fields under the same names and types, so each of these has a counterpart
 * there except resultCd, msg, value, messageList and kakukomiUmu. All fields start null until
 * assigned.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

import java.util.List;

public class ResultDto {
    public String resultCd;
    public String msg;
    public String value;
    public String schoolName;
    public String uid;
    /**
     * ResultMessageDto declares no toString, so in this class's toString each messageList element
     * prints as its class name and hash code.
     */
    public List<ResultMessageDto> messageList;
    public String scheduleFlg;
    public String reserveViewFlg;
    public String reserveViewNm;
    public String scheduleTblViewFlg;
    public List<CustomLinkDto> customLinkList;
    public TelObjectDto telData;
    public List<MessageMenuDto> messageMenuList;
    public String kakukomiUmu;//確認済みフラグ  NULLは未確認,1は確認済
    public String korenaihiViewFlg;
    public String korenaihiNm;

    public String schoolNewsViewFlg;
    public String newsLastUpdDate;
    public String schoolNewsViewNm;
    public String schoolNews;
    public String sysNewsViewFlg;
    public List<SysNewsDto> sysNewsList;

    /**
     * The six genbo view flags are followed by six view names in the same suffix order, Base,
     * Exam, Skill1, Subject1, Skill2, Subject2, so the flag and name for one suffix sit six fields
     * apart.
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
     * Builds a one-line dump of every field; messageList, customLinkList, telData and
     * messageMenuList go through their own toString without quotes, the other fields sit inside
     * single quotes, and a null field of either kind prints as null.
     */
    @Override
    public String toString() {
        return "ResultDto{" +
                "resultCd='" + resultCd + '\'' +
                ", msg='" + msg + '\'' +
                ", value='" + value + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", uid='" + uid + '\'' +
                ", messageList=" + messageList +
                ", scheduleFlg='" + scheduleFlg + '\'' +
                ", reserveViewFlg='" + reserveViewFlg + '\'' +
                ", reserveViewNm='" + reserveViewNm + '\'' +
                ", scheduleTblViewFlg='" + scheduleTblViewFlg + '\'' +
                ", customLinkList=" + customLinkList +
                ", telData=" + telData +
                ", messageMenuList=" + messageMenuList +
                ", kakukomiUmu='" + kakukomiUmu + '\'' +
                ", korenaihiViewFlg='" + korenaihiViewFlg + '\'' +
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
