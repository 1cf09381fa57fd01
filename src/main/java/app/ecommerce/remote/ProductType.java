package app.ecommerce.remote;

/**
 * What a product listing is for; the name is sent as the "type" parameter.
 */
public enum ProductType {
    BRAND, CATEGORY, SUBCATEGORY, PRODUCT, DETAILS
}
