/*
 * Integer result codes: 1 for success, 2 for failure.
 */
package app.api;

public class ResultCodes {

    public static final Integer SUCCESS = 1;
    public static final Integer FAILURE = 2;
}
