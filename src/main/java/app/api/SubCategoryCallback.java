package app.api;

import java.util.ArrayList;

/**
 * Callback receiving the sub-categories that SubCategoryLoader parses, as Category objects.
 */
public interface SubCategoryCallback {
    void onSubCategoriesLoaded(ArrayList<Category> categories);
}
