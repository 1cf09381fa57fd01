package app.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so StringBundle and ItemGroup must be serializable too, or writing this object fails.
 */
public class Profile2 implements Serializable {
    public String name;
    public Boolean verified;
    public ArrayList<StringBundle> addresses;
    public ArrayList<ItemGroup> documents;
}
