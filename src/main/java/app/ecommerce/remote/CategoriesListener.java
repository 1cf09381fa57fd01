/*
 * Receives the parsed main categories, which may be an empty list.
 */
package app.ecommerce.remote;

import java.util.ArrayList;

public interface CategoriesListener {
    void onCategoriesLoaded(ArrayList<Category> categories);
}
