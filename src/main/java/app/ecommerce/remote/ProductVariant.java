package app.ecommerce.remote;

import java.io.Serializable;

/**
 * One size of a product: name is the size, unit its measurement unit, mrp the unit price before
 * the discount (a percentage), cartCount the quantity already in the cart.
 */
public class ProductVariant implements Serializable {
    public String id;
    public String name;
    public String unit;
    public String unitName;
    public String mrp;
    public String discount;
    public String cartCount;

    public ProductVariant(String id, String size, String measurementUnit, String unitName, String unitPrice, String discount, String cartQuantity) {
        this.id = id;
        this.name = size;
        this.unit = measurementUnit;
        this.unitName = unitName;
        this.mrp = unitPrice;
        this.discount = discount;
        this.cartCount = cartQuantity;
    }
}
