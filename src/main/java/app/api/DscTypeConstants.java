package app.api;

/**
 * Digital signature certificate types, in the order of the DSC type list. Codes sent to the server; 0 (no match) is never one of them.
 */
public class DscTypeConstants {
    public static final Integer CLASS_2_SIGNING = 1;
    public static final Integer CLASS_2_SIGNING_ENCRYPTION = 2;
    public static final Integer CLASS_2_SIGNING_ORGANIZATION = 3;
    public static final Integer CLASS_2_SIGNING_ENCRYPTION_ORGANIZATION = 4;
    public static final Integer CLASS_3 = 5;
}
