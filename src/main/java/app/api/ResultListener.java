/*
 * Receives a request's response text and whether the request was cancelled.
 */
package app.api;

public interface ResultListener {
    void onResult(String response, boolean cancelled);
}
