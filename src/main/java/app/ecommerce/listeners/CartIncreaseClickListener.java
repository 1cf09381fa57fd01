/*
 * Raises a cart line's quantity by one and sends it, with the row's trimmed price and total text,
 * to UPDATE_CART_URL through a CartRequest marked INCREASE. The quantity is read from its view on
 * each tap.
 */
package app.ecommerce.listeners;

import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.CartActivity;

import app.util.FormUtils;
import app.api.ApiUrls;
import app.ecommerce.remote.CartRequest;

public class CartIncreaseClickListener implements View.OnClickListener {

    public final CartActivity activity;
    public final TextView quantityView;
    public final TextView priceView;
    public final TextView totalView;

    public CartIncreaseClickListener(CartActivity activity, TextView quantityView, TextView priceView, TextView totalView) {
        this.activity = activity;
        this.quantityView = quantityView;
        this.priceView = priceView;
        this.totalView = totalView;
    }

    @Override
    public void onClick(View view) {
        Integer quantity;
        try {
            quantity = Integer.parseInt(quantityView.getText().toString().trim());
        } catch (Exception e) {
            // Unparseable text becomes 0, so the request carries "1". There is no upper bound: "5"
            // sends "6".
            quantity = 0;
        }
        quantity++;
        new CartRequest(activity, ApiUrls.UPDATE_CART_URL, FormUtils.trimmedText(priceView), FormUtils.trimmedText(totalView), quantity.toString(), activity, true, CartRequest.INCREASE).submit();
    }
}
