package app.ecommerce.remote;

/**
 * Declares nothing; DeliveryChargesCallback casts it to BillingInformation.
 */
public interface AddressSelectionListener {
}
