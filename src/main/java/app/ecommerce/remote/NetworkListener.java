package app.ecommerce.remote;

/**
 * Declares no methods; CartRemoveCallback casts it to CartActivity.
 */
public interface NetworkListener {
}
