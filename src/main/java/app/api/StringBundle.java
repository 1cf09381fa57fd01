/*
 * Serializable holder of a code, a label and a detail string.
 */
package app.api;

import java.io.Serializable;

public class StringBundle implements Serializable {
    public String code;
    public String label;
    public String detail;
}
