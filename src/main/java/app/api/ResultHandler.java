package app.api;

/**
 * Answer of a PostTask: ok is true when the server took the request; response is its reply ("" on
 * a network error).
 */
public interface ResultHandler {
    void onTransferResponse(boolean ok, String response);
}
