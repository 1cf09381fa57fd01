/*
 * Three integer report type codes, numbered 1 to 3.
 */
package app.api;

public class ReportTypes {

    public static final Integer TYPE_1 = 1;
    public static final Integer TYPE_2 = 2;
    public static final Integer TYPE_3 = 3;
}
