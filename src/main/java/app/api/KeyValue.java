/*
 * Key and display-value pair whose toString returns only the value, so widgets that render items
 * through toString show just the value.
 */
package app.api;

import java.util.ArrayList;

public class KeyValue {

    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Boolean containsEntry(String key, String value, ArrayList<KeyValue> list) {
        Boolean result = Boolean.FALSE;

        for(int i = 0; i < list.size(); i++) {
            KeyValue keyValue = list.get(i);
            // Only the stored value is trimmed, not the argument: a stored " A" matches "A", but a
            // stored "A" does not match " A".
            if(keyValue.value.trim().equals(value) && keyValue.key.equals(key)) {
                result = Boolean.TRUE;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return value;
    }
}
