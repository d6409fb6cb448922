/*
 * Keeps a body string and a fotter string set once by the constructor; with no setters, the
 * getters always return those same values.
 */
package jp.co.quatato.jikyo.android_ts9.dto;

public class ContentMsgDto {

    private String body;
    private String fotter;

    public ContentMsgDto(String body,String fotter) {
        this.body = body;
        this.fotter = fotter;
    }

    public String getBody() {
        return body;
    }

    public String getFotter() {
        return fotter;
    }

}
