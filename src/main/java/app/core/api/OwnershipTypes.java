package app.core.api;

/**
 * Shop Act premises ownership types, in list order. Codes sent to the server; 0 (no match) is never one of them.
 */
public class OwnershipTypes {
    public static final Integer RENTED = 1;
    public static final Integer SELF_OWNED = 2;
}
