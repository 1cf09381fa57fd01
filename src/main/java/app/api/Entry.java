/*
 * Serializable key/value pair whose toString shows the value in lists.
 */
package app.api;

import java.io.Serializable;

public class Entry implements Serializable {
    public String key;
    public String value;

    @Override
    public String toString() {
        return value;
    }
}
