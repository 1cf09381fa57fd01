/*
 * Opens SubCategoryActivity for the category fixed at construction, passing the whole object under
 * "SubCategory", the same key CategoryClickListener uses for its non-"-1" entries.
 */
package app.ecommerce.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ecommerce.SubCategoryActivity;

import app.api.Category;

public class SubCategoryClickListener implements  View.OnClickListener {

    public final CategoryActivity activity;
    public final Category subCategory;

    public SubCategoryClickListener(CategoryActivity activity, Category subCategory) {
        this.activity = activity;
        this.subCategory = subCategory;
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SubCategoryActivity.class);
        intent.putExtra("SubCategory", subCategory);
        activity.startActivity(intent);
    }
}
