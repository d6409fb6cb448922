/*
 * Mutable holder of four public string fields for one link entry; toString wraps each value in
 * single quotes, so an unset field prints as 'null'.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class CustomLinkDto {
    public String nm;
    public String viewFlg;
    public String data;
    public String browserFlg;

    @Override
    public String toString() {
        return "CustomLinkDto{" +
                "nm='" + nm + '\'' +
                ", viewFlg='" + viewFlg + '\'' +
                ", data='" + data + '\'' +
                ", browserFlg='" + browserFlg + '\'' +
                '}';
    }
}
