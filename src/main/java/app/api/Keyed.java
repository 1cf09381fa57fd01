/*
 * Key/value pair defaulting to empty strings; toString shows the value in lists.
 */
package app.api;

import java.io.Serializable;

public class Keyed implements Serializable {
    public String key = "";
    public String value = "";

    @Override
    public String toString() {
        return value;
    }
}
