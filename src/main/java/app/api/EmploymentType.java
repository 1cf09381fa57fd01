package app.api;

/**
 * Income tax return employment types, in list order. Codes sent to the server; 0 (no match) is never one of them.
 */
public class EmploymentType {
    public static final Integer SALARIED = 1;
    public static final Integer SELF_EMPLOYED = 2;
}
