/*
 * Lowers a cart line's quantity by one and sends the new value, with the row's trimmed price and
 * total text, to UPDATE_CART_URL through a CartRequest marked DECREASE. The displayed quantity is
 * read when the button is tapped.
 */
package app.ecommerce.listeners;

import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.CartActivity;

import app.util.FormUtils;
import app.api.ApiUrls;
import app.ecommerce.remote.CartRequest;

public class CartDecreaseClickListener implements View.OnClickListener {

    public final CartActivity activity;
    public final TextView quantityView;
    public final TextView priceView;
    public final TextView totalView;

    public CartDecreaseClickListener(CartActivity activity, TextView quantityView, TextView priceView, TextView totalView) {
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
            // Text that does not parse, such as an empty field, counts as 0, so no request
            // follows.
            quantity = 0;
        }
        // Only quantities above 1 are lowered, so this listener never sends less than 1. For
        // example, "3" sends "2", while "1" sends nothing.
        if (quantity > 1) {
            quantity--;
            new CartRequest(activity, ApiUrls.UPDATE_CART_URL, FormUtils.trimmedText(priceView), FormUtils.trimmedText(totalView), quantity.toString(), activity, true, CartRequest.DECREASE).submit();
        }

    }
}
