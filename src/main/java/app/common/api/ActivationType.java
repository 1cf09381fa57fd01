package app.common.api;

/**
 * The money-transfer services an activation request asks for; sent as request_type.
 */
public class ActivationType {
    public static final Integer DMT = 1;
    public static final Integer AEPS = 2;
    public static final Integer DMT_AND_AEPS = 3;
}
