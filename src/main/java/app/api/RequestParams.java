/*
 * Serializable holder of five strings (code, label, tag, detail and extra), filled through the
 * constructor.
 */
package app.api;

import java.io.Serializable;

public class RequestParams implements Serializable {

    public String code;
    public String label;
    public String tag;
    public String detail;
    public String extra;

    public RequestParams(String code, String label, String tag, String detail, String extra) {
        this.code = code;
        this.label = label;
        this.tag = tag;
        this.detail = detail;
        this.extra = extra;
    }
}
