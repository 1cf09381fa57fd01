/*
 * Opens ProductDetailsActivity for the product id shown in a cart row. The id's TextView is given
 * to FormUtils.putTextExtra under the "ProductID" key when the row is tapped, not when the
 * listener is built.
 */
package app.ecommerce.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.ProductDetailsActivity;

import app.util.FormUtils;

public class ProductOpenClickListener implements View.OnClickListener {

    public final CartActivity activity;
    public final TextView productIdView;

    public ProductOpenClickListener(CartActivity activity, TextView productIdView) {
        this.activity = activity;
        this.productIdView = productIdView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        FormUtils.putTextExtra(productIdView, intent, "ProductID");
        activity.startActivity(intent);
    }
}
