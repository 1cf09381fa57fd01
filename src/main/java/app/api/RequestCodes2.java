/*
 * Integer request codes 15 and 17 to 21, plus 0 for no request and -1 for an invalid one.
 */
package app.api;

public class RequestCodes2 {

    public static final Integer REQ_15 = 15;
    public static final Integer REQ_17 = 17;
    public static final Integer REQ_18 = 18;
    public static final Integer REQ_19 = 19;
    public static final Integer REQ_20 = 20;
    public static final Integer REQ_21 = 21;

    public static final Integer REQ_NONE = 0;
    public static final Integer REQ_INVALID = -1;
}
