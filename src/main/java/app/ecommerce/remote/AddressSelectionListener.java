package app.ecommerce.remote;

/**
 * The billing screen, which DeliveryChargesCallback hands the default address to.
 */
public interface AddressSelectionListener {
    void showAddress(Address address);
}
