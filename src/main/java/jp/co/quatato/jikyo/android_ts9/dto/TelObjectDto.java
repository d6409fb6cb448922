/*
 * Holds CustomLinkDto's fields minus browserFlg, and is the type of the single telData field in
 * ResultDto and UserInfoDto.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class TelObjectDto {
    public String nm;
    public String viewFlg;
    public String data;

    @Override
    public String toString() {
        return "TelObjectDto{" +
                "nm='" + nm + '\'' +
                ", viewFlg='" + viewFlg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
