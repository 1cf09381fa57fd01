package app.ecommerce.remote;

/**
 * Declares no methods; ProductsCallback casts it to EcommerceFragment.
 */
public interface HomeView {
}
