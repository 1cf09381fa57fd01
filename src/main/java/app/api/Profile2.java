package app.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so Address and Document must be serializable too, or writing this object fails.
 */
public class Profile2 implements Serializable {
    public String name;
    public Boolean verified;
    public ArrayList<Address> addresses;
    public ArrayList<Document> documents;
}
