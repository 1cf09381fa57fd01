/*
 * Three boxed Integer level codes, numbered 1 to 3.
 */
package app.api;

public class Level {
    public static final Integer LEVEL_1 = 1;
    public static final Integer LEVEL_2 = 2;
    public static final Integer LEVEL_3 = 3;
}
