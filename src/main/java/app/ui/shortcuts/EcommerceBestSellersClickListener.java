/*
 * Opens ProductsActivity on a click, titled with the weekly best sellers string resource and given
 * the product list captured when the listener was built.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.ProductsActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Product;

import java.util.ArrayList;

public class EcommerceBestSellersClickListener implements View.OnClickListener {
    public final EcommerceFragment fragment;
    public final ArrayList<Product> products;

    public EcommerceBestSellersClickListener(EcommerceFragment fragment, ArrayList<Product> list) {
        this.fragment = fragment;
        // The list is stored by reference, so changes the caller makes to it before a click are
        // what gets sent.
        products = list;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), ProductsActivity.class);
        intent.putExtra("Title", fragment.getResources().getString(R.string.weekly_best_sellers));
        // The list is passed as is, without filtering; it goes in as a Serializable extra, so its
        // elements must be serializable as well.
        intent.putExtra("ProductList", products);
        fragment.startActivity(intent);
    }
}
