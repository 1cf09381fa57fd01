/*
 * Serializable pair of a code and a display name, set by the constructor.
 */
package app.api;

import java.io.Serializable;

public class Option implements Serializable {
    public String code;
    public String name;

    public Option(Integer id, String name, String code) {
        this.code = code;
        this.name = name;
    }
}
