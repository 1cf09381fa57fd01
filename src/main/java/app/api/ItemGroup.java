/*
 * Serializable titled group that holds a list of StringBundle items.
 */
package app.api;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemGroup implements Serializable {
    public String title;
    public ArrayList<StringBundle> items;
}
