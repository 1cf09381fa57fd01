package app.api;

/**
 * GST registration natures of possession of premises, in list order. Codes sent to the server; 0 (no match) is never one of them.
 */
public class PremisesTypes {
    public static final Integer OWNED = 1;
    public static final Integer RENTED = 2;
    public static final Integer LEASED = 3;
    public static final Integer CONSENT = 4;
    public static final Integer OTHER = 5;
}
