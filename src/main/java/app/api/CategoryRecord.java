/*
 * Serializable holder for one category entry, with a code, label, image URL and a category id and
 * name, all filled through the constructor.
 */
package app.api;

import java.io.Serializable;

public class CategoryRecord implements Serializable {
    public String code;
    public String label;
    public String imageUrl;
    public String categoryId;
    public String categoryName;

    public CategoryRecord(String code, String label, String imageUrl, String subCategoryId, String categoryId, String categoryName) {
        this.code = code;
        this.label = label;
        this.imageUrl = imageUrl;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
