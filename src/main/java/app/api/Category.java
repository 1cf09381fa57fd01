package app.api;

import java.io.Serializable;

/** A shop sub-category, as SubCategoryLoader reads it; it travels as an intent extra. */
public class Category implements Serializable {

    public String id;
    public String name;
    public String image;
    public String categoryId;
    public String categoryName;

    public Category(String subCategoryId, String subCategoryName, String subCategoryImg, String categoryId, String categoryName) {
        this.id = subCategoryId;
        this.name = subCategoryName;
        this.image = subCategoryImg;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
