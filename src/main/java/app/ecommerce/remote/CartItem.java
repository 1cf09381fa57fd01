/*
 * Keeps one cart line exactly as text from the reply: quantity, unit price, discount and the three
 * tax rates are strings, not numbers, so any arithmetic on them needs parsing first.
 */
package app.ecommerce.remote;

import java.io.Serializable;

/**
 * One cart line as the cart reply gives it. Serializable, because the cart travels to checkout.
 */
public class CartItem implements Serializable {
    public String productDetailsID;
    public String quantity;
    public String productID;
    public String productName;
    public String productImage;
    public String unitValue;
    public String unitID;
    public String unitName;
    public String unitPrice;
    public String discount;
    public String igstRate;
    public String cgstRate;
    public String sgstRate;

    /**
     * The last three arguments fill igstRate, cgstRate and sgstRate in that order. Every value is
     * stored as given, with no trimming or null check.
     */
    public CartItem(String productDetailsID, String quantity, String productID, String productName, String productImage, String unitValue, String unitID, String unitName, String unitPrice, String discount, String igst, String cgst, String sgst) {
        this.productDetailsID = productDetailsID;
        this.quantity = quantity;
        this.productID = productID;
        this.productName = productName;
        this.productImage = productImage;
        this.unitValue = unitValue;
        this.unitID = unitID;
        this.unitName = unitName;
        this.unitPrice = unitPrice;
        this.discount = discount;
        this.igstRate = igst;
        this.cgstRate = cgst;
        this.sgstRate = sgst;
    }
}
