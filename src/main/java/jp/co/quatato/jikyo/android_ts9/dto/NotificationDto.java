/*
 * Bare holder of three public strings for one notification, with no methods and no defaults.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class NotificationDto {
    public String authCd;
    public String msgId;
    public String msg;
}
