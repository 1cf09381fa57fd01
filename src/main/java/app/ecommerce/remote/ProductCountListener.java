package app.ecommerce.remote;

import java.util.ArrayList;

/**
 * Receives products parsed by ProductDetailsRequest, possibly partial after a parse failure.
 */
public interface ProductCountListener {
    void onProductsLoaded(ArrayList<Product> productList);
}
