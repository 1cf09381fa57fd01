package app.api;

/**
 * A payment screen that offers the wallet: it shows the choice of wallet or gateway with the
 * wallet balance.
 */
public interface WalletCallback {
    void showWalletDialog(String walletBalance);
}
