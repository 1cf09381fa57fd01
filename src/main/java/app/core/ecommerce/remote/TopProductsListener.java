package app.core.ecommerce.remote;

import app.ecommerce.remote.HomeView;

/**
 * Declares nothing; TopProductsLoader (ProductsCallback) casts it to EcommerceFragment.
 */
public interface TopProductsListener extends HomeView {
}
