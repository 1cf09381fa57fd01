/*
 * Opens the screen for a tapped category entry. An entry with id "-1" opens CategoryActivity with
 * its category id and name as separate extras. Any other entry opens SubCategoryActivity.
 */
package app.ecommerce.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.CategoriesActivity;
import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ecommerce.SubCategoryActivity;

import app.api.Category;

public class CategoryClickListener implements View.OnClickListener {

    public final CategoriesActivity activity;
    public final Category category;

    public CategoryClickListener(CategoriesActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // a sub-category id of "-1" opens the category itself
        if (category.id.equals("-1")) {
            intent = new Intent(activity, CategoryActivity.class);
            intent.putExtra("CategoryID", category.categoryId);
            intent.putExtra("CategoryName", category.categoryName);
        } else {
            intent = new Intent(activity, SubCategoryActivity.class);
            // The whole Category object is passed, so its type must be one putExtra accepts.
            // SubCategoryClickListener uses the same "SubCategory" key.
            intent.putExtra("SubCategory", category);
        }

        activity.startActivity(intent);
    }
}
