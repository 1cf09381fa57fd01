/*
 * Loads top products for the shop home and fills its top-products grid. onResponse parses a
 * products array into Product objects the same way ProductDetailsRequest does. If the fragment
 * still has a context, it fills the grid, wires the grid's layout listener and the view-all
 * button, or hides the section when there are none. The listener must be an EcommerceFragment.
 */
package app.ecommerce.remote;

import android.content.Context;
import android.view.View;

import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import app.api.ResponseListener;
import app.ui.shortcuts.EcommerceGridListenerOne;
import app.ui.shortcuts.EcommerceTopProductsClickListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsCallback implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public HomeView listener;

    public ProductsCallback(Context context, String url, HashMap<String, String> params, HomeView listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            ArrayList<Product> products = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Here the products sit under a "products" key of an object, not at the top level
                // of the body.
                JSONArray productArray = jsonObject.getJSONArray("products");
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject productData = productArray.getJSONObject(i);

                    String productId = productData.getString("product_id");
                    String productName = productData.getString("product_name");
                    String description = productData.getString("description");
                    String brandId = productData.getString("brand_id");
                    String brandName = productData.getString("brand_name");
                    String image = productData.getString("image");
                    // Any value other than "0", such as "1", counts as in the wishlist.
                    Boolean inWishlist = !productData.getString("in_wishlist").equals("0");
                    String rating = productData.getString("rating");
                    BigDecimal decimalRating;
                    try {
                        decimalRating = new BigDecimal(rating);
                    } catch (Exception ignore) {
                        decimalRating = BigDecimal.ZERO;
                    }
                    // Same rounding as product details: "4.25" becomes "4.3" and "4.0" becomes
                    // "4".
                    rating = decimalRating.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();

                    ArrayList<ProductVariant> variants = new ArrayList<>();

                    // A product without a "varients" array throws here, which ends the whole
                    // parse.
                    JSONArray varients = productData.getJSONArray("varients");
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
                        // "500.00" becomes "500" in plain form rather than 5E+2.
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
                // Products parsed before the failure are still used below.
                e.printStackTrace();
            }
            EcommerceFragment fragment = (EcommerceFragment) listener;
            // When attachedContext is null, no view changes and the parsed list is dropped.
            if (fragment.attachedContext != null) {
                if (products.size() > 0) {
                    int maxRows = 3;
                    // Two columns by three rows, so at most 6 cards are counted.
                    int maxSize = 2 * maxRows;
                    int size = products.size();
                    if (size < maxSize) {
                        // pad with empty cells so the two-column grid has full rows
                        int remainingCards = (size % 2 == 0) ? 0 : 2 - (size % 2);
                        for (int i = 0; i < remainingCards; i++) {
                            products.add(null);
                        }
                        size = products.size();
                    } else
                        size = maxSize;
                    WishlistAdapter adapter = new WishlistAdapter(fragment.requireContext(), fragment.topProductsGrid, R.layout.product_view_2, size, products);
                    adapter.renderItems();
                    fragment.topProductsGrid.getViewTreeObserver().addOnGlobalLayoutListener(new EcommerceGridListenerOne(fragment));

                    // View all gets the whole list, including any null padding added above.
                    fragment.topProductsViewAll.setOnClickListener(new EcommerceTopProductsClickListener(fragment, products));
                } else
                    fragment.topProductsLayout.setVisibility(View.GONE);
                // Runs in both branches, so the loading shimmer always goes away once a reply is
                // handled.
                fragment.topProductsShimmer.setVisibility(View.GONE);
                fragment.topProductsGrid.setVisibility(View.VISIBLE);
            }
        }
    }
}
