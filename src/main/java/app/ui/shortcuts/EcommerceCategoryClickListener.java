/*
 * Opens CategoryActivity on a click for the single category given at construction, passing its id
 * and name as extras read at click time.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Category;

public class EcommerceCategoryClickListener implements View.OnClickListener {
    public final EcommerceFragment fragment;
    public final Category category;

    public EcommerceCategoryClickListener(EcommerceFragment fragment, Category category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), CategoryActivity.class);
        // The id and name are read from the Category object at click time, so changes made to it
        // after the listener was built are what gets sent.
        intent.putExtra("CategoryID", category.id);
        intent.putExtra("CategoryName", category.name);
        fragment.startActivity(intent);
    }
}
