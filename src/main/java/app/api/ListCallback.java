/*
 * Callback receiving a loaded list in which each row is a map of string fields.
 */
package app.api;

import java.util.ArrayList;
import java.util.HashMap;

public interface ListCallback {
    void onListLoaded(ArrayList<HashMap<String, String>> list);
}
