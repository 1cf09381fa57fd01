package app.api;

/**
 * One product row of a vendor's market prices.
 */
public class MarketPriceItem {
    public String productName;
    public String buyingPrice;
    public String sellingPrice;

    public MarketPriceItem(String productName, String buyingPrice, String sellingPrice) {
        this.productName = productName;
        this.buyingPrice = buyingPrice;
        this.sellingPrice = sellingPrice;
    }
}
