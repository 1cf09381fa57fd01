/*
 * Receives whether a QR request succeeded and the QR string, which is empty on failure.
 */
package app.api;

public interface QrCallback {

    void onQrResult(Boolean success, String qr);
}
