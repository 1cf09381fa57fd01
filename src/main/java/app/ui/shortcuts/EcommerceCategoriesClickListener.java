/*
 * Opens CategoriesActivity on a click with a filtered copy of the category list held by this
 * listener, leaving the held list untouched.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.CategoriesActivity;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Category;

import java.util.ArrayList;

public class EcommerceCategoriesClickListener implements View.OnClickListener {
    public final EcommerceFragment fragment;
    public final ArrayList<Category> categories;

    public EcommerceCategoriesClickListener(EcommerceFragment fragment, ArrayList<Category> list) {
        this.fragment = fragment;
        categories = list;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), CategoriesActivity.class);
        // A new list is filled so the held list keeps its "0" entry for other uses; order is
        // preserved, so [0, 5, 7] becomes [5, 7].
        ArrayList<Category> category_list = new ArrayList<>();
        // Category "0" is left out of the full list
        for (Category category : categories) {
            // Each category id must be non-null here, since equals is called on it.
            if (!category.id.equals("0")) {
                category_list.add(category);
            }
        }
        intent.putExtra("CategoryList", category_list);
        fragment.startActivity(intent);
    }
}
