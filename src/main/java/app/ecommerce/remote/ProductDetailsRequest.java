/*
 * Loads a list of products with their variants and hands it to a ProductCountListener. The caller
 * builds the request with a URL and params and calls submit. onResponse parses a top-level JSON
 * array into Product objects and normalizes rating, size and cart quantity text. It calls the
 * listener once per successful response, even when parsing stops early.
 */
package app.ecommerce.remote;

import android.content.Context;

import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsRequest implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public ProductCountListener listener;
    public Boolean showProgress;

    public ProductDetailsRequest(Context context, String url, HashMap<String, String> params, ProductCountListener listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    public void submit() {
        // Sends the caller's params map as given, adding no fields, and uses the stored
        // showProgress flag for the request.
        new ProgressRequest(context, url, params, this, showProgress).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            ArrayList<Product> products = new ArrayList<>();
            try {
                // The body must be a JSON array of products; any other shape throws at once, and
                // the listener gets an empty list.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String productId = jsonObject.getString("product_id");
                    String productName = jsonObject.getString("product_name");
                    String description = jsonObject.getString("description");
                    String brandId = jsonObject.getString("brand_id");
                    String brandName = jsonObject.getString("brand_name");
                    String image = jsonObject.getString("image");
                    // Any value other than "0", such as "1", counts as in the wishlist.
                    Boolean inWishlist = !jsonObject.getString("in_wishlist").equals("0");
                    String rating = jsonObject.getString("rating");
                    BigDecimal decimalRating;
                    try {
                        decimalRating = new BigDecimal(rating);
                    } catch (Exception ignore) {
                        decimalRating = BigDecimal.ZERO;
                    }
                    // Rounds to one decimal and drops trailing zeros: "4.25" becomes "4.3" and
                    // "4.0" becomes "4". Text that is not a number is treated as zero.
                    rating = decimalRating.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();

                    ArrayList<ProductVariant> variants = new ArrayList<>();

                    // A product without a "varients" array throws here, which ends the whole
                    // parse, not just this product.
                    JSONArray varients = jsonObject.getJSONArray("varients");
                    for (int x = 0; x < varients.length(); x++) {
                        JSONObject variant = varients.getJSONObject(x);

                        String productDetailsId = variant.getString("product_details_id");
                        String size = variant.getString("size");

                        BigDecimal decimalSize;
                        try {
                            decimalSize = new BigDecimal(size);
                        } catch (Exception ignore) {
                            decimalSize = BigDecimal.ZERO;
                        }
                        // "500.00" becomes "500"; toPlainString keeps it from printing as 5E+2
                        // after the zeros are stripped.
                        size = decimalSize.stripTrailingZeros().toPlainString();

                        String measurementUnit = variant.getString("measurement_unit");
                        String unitName = variant.getString("unit_name");
                        String unitPrice = variant.getString("unit_price");
                        String discount = variant.getString("discount");
                        String cartQuantity = variant.getString("cart_quantity");
                        BigDecimal decimalQuantity;
                        try {
                            decimalQuantity = new BigDecimal(cartQuantity);
                        } catch (Exception ignore) {
                            decimalQuantity = BigDecimal.ZERO;
                        }
                        // "2.000" becomes "2"; text that is not a number becomes zero.
                        cartQuantity = decimalQuantity.stripTrailingZeros().toPlainString();

                        ProductVariant productVariant = new ProductVariant(productDetailsId, size, measurementUnit, unitName, unitPrice, discount, cartQuantity);
                        variants.add(productVariant);
                    }
                    Product product = new Product(productId, productName, description, brandId, brandName, image, rating, inWishlist, variants);
                    products.add(product);
                }
            } catch (Exception e) {
                // Products parsed before the failure stay in the list; the product that failed is
                // not added.
                e.printStackTrace();
            }
            // Called on every non-error response, with an empty or partial list when parsing
            // failed.
            listener.onProductsLoaded(products);
        }
    }
}
