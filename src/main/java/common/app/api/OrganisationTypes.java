package common.app.api;

/**
 * MSME organisation types, in the order of the organisation type list. Codes sent to the server; 0 (no match) is never one of them.
 */
public class OrganisationTypes {
    public static final Integer PROPRIETORSHIP = 1;
    public static final Integer HUF = 2;
    public static final Integer PARTNERSHIP = 3;
    public static final Integer LLP = 4;
    public static final Integer CO_OPERATIVE = 5;
    public static final Integer PUBLIC_LIMITED = 6;
    public static final Integer PRIVATE_LIMITED = 7;
    public static final Integer SELF_HELP_GROUP = 8;
    public static final Integer SOCIETY = 9;
    public static final Integer TRUST = 10;
}
