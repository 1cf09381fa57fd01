/*
 * Opens ProductDetailsActivity for the product id fixed at construction, passing it under the
 * "ProductID" extra. ProductOpenClickListener uses the same key.
 */
package app.ecommerce.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.ecommerce.ProductDetailsActivity;

public class OrderProductClickListener implements View.OnClickListener {

    public final OrdersDetailsActivity activity;
    public final String productId;

    public OrderProductClickListener(OrdersDetailsActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        intent.putExtra("ProductID", productId);
        activity.startActivity(intent);
    }
}
