package app.core.api;

/**
 * Shop Act salutations, in list order. Codes sent to the server; 0 (no match) is never one of them.
 */
public class SalutationTypes {
    public static final Integer MR = 1;
    public static final Integer MRS = 2;
    public static final Integer MISS = 3;
    public static final Integer DR = 4;
    public static final Integer ADV = 5;
}
