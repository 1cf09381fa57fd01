package app.api;

/**
 * GST registration constitutions of business, in the order of the constitution list. Codes sent to the server; 0 (no match) is never one of them.
 */
public class ConstitutionTypes {
    public static final Integer PROPRIETORSHIP = 1;
    public static final Integer PARTNERSHIP_FIRM = 2;
    public static final Integer LIMITED_LIABILITY_PARTNERSHIP = 3;
    public static final Integer PRIVATE_LIMITED = 4;
    public static final Integer SOCIETY_TRUST_CLUB_AOP = 5;
    public static final Integer GOVERNMENT_DEPARTMENT = 6;
}
