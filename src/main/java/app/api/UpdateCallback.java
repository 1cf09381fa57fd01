/*
 * Callback told whether an update succeeded; CustomerLoader passes TRUE or FALSE.
 */
package app.api;

public interface UpdateCallback {
    void onUpdated(Boolean updated);
}
