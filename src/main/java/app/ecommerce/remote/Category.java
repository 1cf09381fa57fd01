package app.ecommerce.remote;

import java.io.Serializable;

/**
 * A main category of the shop. Serializable, because the list travels in intent extras.
 */
public class Category implements Serializable {
    public String id;
    public String name;
    public String image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
