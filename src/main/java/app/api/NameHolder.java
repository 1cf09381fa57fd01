package app.api;

import java.io.Serializable;

public class NameHolder implements Serializable {

    public String value;

    /**
     * Returns value itself, which may be null.
     */
    @Override
    public String toString() {
        return value;
    }
}
