package app.core.ecommerce.remote;

/**
 * Declares nothing; the loader casts it to EcommerceFragment.
 */
public interface FlashSaleListener {
}
