package app.api;

import java.util.ArrayList;

/**
 * Receives the circle list that OperatorListLoader loads (key = circle id, value = circle name).
 */
public interface RecentRechargeListener {
    void onCirclesLoaded(ArrayList<Keyed> list);
}
