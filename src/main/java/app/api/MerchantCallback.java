/*
 * Callback receiving the merchant's mobile number, display id, auth code and PIN once verification
 * succeeds.
 */
package app.api;

public interface MerchantCallback {
    void onMerchantVerified(String mobileNumber, String customerDisplayId, String authCode, String mPin);
}
