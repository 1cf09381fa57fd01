package app.listeners.api;

/**
 * A PAN application's status as the server sends it: the decimal text of these values.
 */
public class PanApplicationStatus {
    public static final Integer PROCESSING = 1;
    public static final Integer APPROVED = 2;
    public static final Integer REJECTED = 3;
}
