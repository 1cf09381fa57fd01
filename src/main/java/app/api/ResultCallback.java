/*
 * Callback receiving a Boolean status once an operation finishes.
 */
package app.api;

public interface ResultCallback {
    void onResult(Boolean status);
}
