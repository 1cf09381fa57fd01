package app.api;

/**
 * Values are boxed Integers, so compare them with equals().
 */
public class Mode {
    public static final Integer MODE_1 = 1;
    public static final Integer MODE_2 = 2;
}
