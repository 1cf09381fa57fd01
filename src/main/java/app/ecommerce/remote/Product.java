/*
 * One product as public fields set by the constructor. The rating stays text, and inWishlist is a
 * boxed Boolean that may be null. The variants list is stored by reference, not copied.
 */
package app.ecommerce.remote;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product with its variants. Serializable, because product lists travel in intent extras.
 */
public class Product implements Serializable {
    public String id;
    public String name;
    public String description;
    public String brandId;
    public String brandName;
    public String image;
    public String rating;
    public Boolean inWishlist;
    /**
     * Each entry is one size of the product; since the caller's list object is kept, later changes
     * to that list show here too.
     */
    public ArrayList<ProductVariant> variants;

    public Product(String id, String name, String description, String brandId, String brandName, String image, String rating, Boolean inWishlist, ArrayList<ProductVariant> variants) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.brandId = brandId;
        this.brandName = brandName;
        this.image = image;
        this.rating = rating;
        this.inWishlist = inWishlist;
        this.variants = variants;
    }
}
