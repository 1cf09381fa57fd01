package app.api;

/**
 * GST registration applicant designations, in the order of the designation list. Codes sent to the server; 0 (no match) is never one of them.
 */
public class DesignationTypes {
    public static final Integer PROPRIETOR = 1;
    public static final Integer PARTNER = 2;
    public static final Integer DIRECTOR = 3;
    public static final Integer OTHER = 4;
}
