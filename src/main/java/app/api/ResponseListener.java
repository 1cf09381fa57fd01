/*
 * Callback that ProgressRequest calls with the decrypted body, or with an empty string when error
 * is true.
 */
package app.api;

public interface ResponseListener {
    void onResponse(String response, boolean error);
}
