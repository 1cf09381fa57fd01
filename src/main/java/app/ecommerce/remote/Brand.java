/*
 * A brand's id, name and image, each a plain string set once by the constructor.
 */
package app.ecommerce.remote;

import java.io.Serializable;

public class Brand implements Serializable {
    public String id;
    public String name;
    public String image;

    public Brand(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
