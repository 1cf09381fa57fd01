package app.api;

/**
 * GST registration address proof documents, in list order. Codes sent to the server; 0 (no match) is never one of them.
 */
public class AddressProofTypes {
    public static final Integer ELECTRICITY_BILL = 1;
    public static final Integer LEGAL_OWNERSHIP_DOCUMENT = 2;
    public static final Integer TAX_PAID_RECEIPT = 3;
    public static final Integer RENT_LEASE_AGREEMENT = 4;
    public static final Integer MUNICIPAL_KHATA_COPY = 5;
}
