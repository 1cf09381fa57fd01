/*
 * Pairs an integer code with its display label.
 */
package app.api;

public class CodeLabel {
    public int code;
    public String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
