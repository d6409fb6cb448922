/*
 * Mutable holder of four public strings for one message menu entry; count is a String too, so no
 * numeric range is checked here, and toString quotes every value.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class MessageMenuDto {
    public String nm;
    public String cd;
    public String count;
    public String viewFlg;

    @Override
    public String toString() {
        return "MessageMenuDto{" +
                "nm='" + nm + '\'' +
                ", cd='" + cd + '\'' +
                ", count='" + count + '\'' +
                ", viewFlg='" + viewFlg + '\'' +
                '}';
    }
}
