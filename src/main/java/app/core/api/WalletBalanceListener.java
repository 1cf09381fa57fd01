/*
 * Callback that receives the wallet balance as the server's text, without parsing it.
 */
package app.core.api;

public interface WalletBalanceListener {
    void onWalletBalanceLoaded(String balance);
}
