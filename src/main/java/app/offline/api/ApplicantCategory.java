package app.offline.api;

/**
 * PAN applicant categories, in the order of the applicant category list. Codes sent to the server; 0 (no match) is never one of them.
 */
public class ApplicantCategory {
    public static final Integer INDIVIDUAL = 1;
    public static final Integer FIRM = 2;
    public static final Integer ARTIFICIAL_JURIDICAL_PERSON = 3;
    public static final Integer ASSOCIATION_OF_PERSONS = 4;
    public static final Integer GOVERNMENT = 5;
    public static final Integer BODY_OF_INDIVIDUALS = 6;
    public static final Integer HINDU_UNDIVIDED_FAMILY = 7;
    public static final Integer LIMITED_LIABILITY_PARTNERSHIP = 8;
    public static final Integer LOCAL_AUTHORITY = 9;
    public static final Integer TRUST = 10;
}
