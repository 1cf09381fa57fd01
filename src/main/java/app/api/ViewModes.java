/*
 * Integer display modes: 1 for list, 2 for grid.
 */
package app.api;

public class ViewModes {

    public static final Integer LIST_MODE = 1;
    public static final Integer GRID_MODE = 2;
}
