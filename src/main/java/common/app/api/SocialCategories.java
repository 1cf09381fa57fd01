package common.app.api;

/**
 * MSME social categories, in list order. Codes sent to the server; 0 (no match) is never one of them.
 */
public class SocialCategories {
    public static final Integer GENERAL = 1;
    public static final Integer SC = 2;
    public static final Integer ST = 3;
    public static final Integer OBC = 4;
}
