/*
 * Marker interface with no methods; MarketPriceLoader casts it to Vendors.
 */
package app.api;

public interface VendorScreen {

}
