/*
 * Callback receiving the list of states that StateLoader parses.
 */
package app.api;

import java.util.ArrayList;

public interface StateListCallback {
    void onStatesLoaded(ArrayList<StateItem> list);
}
