/*
 * Opens ProductsActivity on a click, titled with the top products string resource and given a copy
 * of the held product list with null entries dropped.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.ProductsActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Product;

import java.util.ArrayList;

public class EcommerceTopProductsClickListener implements View.OnClickListener {
    public final EcommerceFragment fragment;
    public final ArrayList<Product> products;

    public EcommerceTopProductsClickListener(EcommerceFragment fragment, ArrayList<Product> products) {
        this.fragment = fragment;
        this.products = products;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.requireContext(), ProductsActivity.class);
        intent.putExtra("Title", fragment.getResources().getString(R.string.top_products));

        // Building a separate list leaves the held list untouched, including any nulls it
        // contains.
        ArrayList<Product> product_list = new ArrayList<>();
        for (Product product : products) {
            // Nulls are skipped and the order is kept, so [A, null, B] is sent as [A, B].
            if (product != null) {
                product_list.add(product);
            }
        }
        intent.putExtra("ProductList", product_list);

        fragment.startActivity(intent);
    }
}
