/*
 * One system news entry of title, text and start date, all plain strings, so startDate is neither
 * parsed nor checked here; toString quotes each value.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class SysNewsDto {
    public String title;
    public String systemNews;
    public String startDate;

    @Override
    public String toString() {
        return "SysNewsDto{" +
                "title='" + title + '\'' +
                ", systemNews='" + systemNews + '\'' +
                ", startDate='" + startDate + '\'' +
                '}';
    }
}
