package app.api;

/**
 * GST taxpayer types, in the order of the taxpayer type list. Codes sent to the server; 0 (no match) is never one of them.
 */
public class TaxpayerType {
    public static final Integer REGULAR = 1;
    public static final Integer COMPOSITION = 2;
}
