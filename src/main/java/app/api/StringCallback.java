/*
 * Callback that receives a single string result.
 */
package app.api;

public interface StringCallback {
    void onResult(String result);
}
