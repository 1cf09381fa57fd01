/*
 * Integer request codes; the open, close, list, delete, update and sync values are all distinct.
 */
package app.api;

public class RequestCodes {

    public static final Integer OPEN_REQUEST = 201;
    public static final Integer CLOSE_REQUEST = 202;
    public static final Integer LIST_REQUEST = 72;
    public static final Integer DELETE_REQUEST = 73;
    public static final Integer UPDATE_REQUEST = 216;
    public static final Integer SYNC_REQUEST = 217;
}
