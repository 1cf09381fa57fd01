/*
 * Shows the user's cart as fetched from the server, totals it and starts checkout. onCreate binds
 * the views, wires the checkout button and calls loadCart. loadCart shows a shimmer placeholder
 * and posts to the cart URL with this activity as the response listener. onResponse parses the
 * JSON array into cartItems, inflates one row per item and sums the total from the rows' displayed
 * price and count. Row listeners report changes through onCartUpdated, which reloads the whole
 * cart. When checkout returns RESULT_OK for request code 1111, a confirmation dialog leads to the
 * orders screen.
 */
package com.fennotro.ecommerce;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.ecommerce.listeners.CartDecreaseClickListener;
import app.ecommerce.listeners.CartIncreaseClickListener;
import app.ecommerce.listeners.CartRemoveClickListener;
import app.ecommerce.listeners.ProductOpenClickListener;
import app.ecommerce.remote.CartItem;
import app.ecommerce.remote.CartListener;
import app.ecommerce.remote.NetworkListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity implements ResponseListener, CartListener, NetworkListener {

    /**
     * Replaced with a new list on every successful response, so a reload never duplicates items.
     * Checkout sends this list to the billing screen.
     */
    public ArrayList<CartItem> cartItems = new ArrayList<>();

    public LinearLayout cartListLayout;
    public TextView totalAmountView;
    public RoundRectView checkoutView;
    public ShimmerFrameLayout cartShimmer;
    public ScrollView cartScrollView;
    public RelativeLayout emptyCartView;

    @Override
    public void onResponse(String response, boolean isError) {
        // On an error response only the shimmer is hidden, so any rows from an earlier load stay
        // on screen.
        if(!isError) {
            cartItems = new ArrayList<>();
            // The try wraps the whole loop, so a bad element or missing key ends parsing there.
            // Items added before it are kept and still rendered below.
            try {
                JSONArray cartArray = new JSONArray(response);
                for (int i = 0; i < cartArray.length(); i++) {
                    JSONObject cartObject = cartArray.getJSONObject(i);
                    String productDetailsID = cartObject.getString("product_details_id");
                    String quantity = cartObject.getString("quantity");
                    String productID = cartObject.getString("product_id");
                    String productName = cartObject.getString("product_name");
                    String productImage = cartObject.getString("image");
                    String unitValue = cartObject.getString("size");
                    String unitID = cartObject.getString("measurement_unit");
                    String unitName = cartObject.getString("unit_name");
                    String unitPrice = cartObject.getString("unit_price");
                    String discount = cartObject.getString("discount");
                    String igst = cartObject.getString("igst_rate");
                    String cgst = cartObject.getString("cgst_rate");
                    String sgst = cartObject.getString("sgst_rate");

                    BigDecimal bigDecimal;
                    try {
                        bigDecimal = new BigDecimal(unitValue);
                    } catch (Exception e) {
                        bigDecimal = BigDecimal.ZERO;
                    }

                    // Normalises the size for display: "500.00" becomes "500", "1.50" becomes
                    // "1.5", and an unparsable size becomes "0".
                    unitValue = bigDecimal.stripTrailingZeros().toPlainString();

                    CartItem cart = new CartItem(productDetailsID, quantity, productID, productName, productImage, unitValue, unitID, unitName, unitPrice, discount, igst, cgst, sgst);
                    cartItems.add(cart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            ArrayList<CartItem> cartList = cartItems;
            // Rows are rebuilt from scratch on every load so the layout always mirrors cartItems.
            cartListLayout.removeAllViews();
            int size = cartList.size();
            for (int i = 0; i < size; i++) {
                final View rowView = LayoutInflater.from(this).inflate(R.layout.cart_view, null);
                ImageView removeProduct = rowView.findViewById(R.id.ivRemoveProduct);
                ImageView productImage = rowView.findViewById(R.id.ivProductImage);
                TextView productName = rowView.findViewById(R.id.tvProductName);
                TextView productVariant = rowView.findViewById(R.id.tvProductVariant);
                TextView amount = rowView.findViewById(R.id.tvAmount);
                TextView productQuantity = rowView.findViewById(R.id.tvQuantity);
                ImageView removeQuantity = rowView.findViewById(R.id.ivRemove);
                TextView quantity = rowView.findViewById(R.id.tvCount);
                ImageView addQuantity = rowView.findViewById(R.id.ivAdd);
                View divider = rowView.findViewById(R.id.divider);
                // The product and variant ids are written into the row's own text views, which are
                // then handed to the row listeners.
                TextView productDetailsID = rowView.findViewById(R.id.tvProductDetailsID);
                TextView productID = rowView.findViewById(R.id.tvProductID);

                CartItem cart = cartList.get(i);

                productID.setText(cart.productID);
                productDetailsID.setText(cart.productDetailsID);

                AppUtils.loadMediaImage(this, productImage, cart.productImage);

                productName.setText(cart.productName);
                // Shows the normalised size followed by the unit formatted from its id, for
                // example "500" plus the formatted unit.
                productVariant.setText(cart.unitValue + " " + NetworkUtils.formatUnit(cart.unitID));

                BigDecimal bigDecimalPrice;
                try {
                    bigDecimalPrice = new BigDecimal(cart.unitPrice);
                } catch (Exception e) {
                    bigDecimalPrice = BigDecimal.ZERO;
                }

                BigDecimal bigDecimalDiscount;
                try {
                    bigDecimalDiscount = new BigDecimal(cart.discount);
                } catch (Exception e) {
                    bigDecimalDiscount = BigDecimal.ZERO;
                }

                // Apply the percentage discount, rounded to whole units
                if (bigDecimalDiscount.compareTo(BigDecimal.ZERO) == 1) {
                    // Example: price 199 with discount 15 gives 199 - 29.85 = 169.15, which rounds
                    // to 169. Price 250 with discount 10 gives 225. Dividing by 100 always
                    // terminates, so divide needs no rounding mode.
                    bigDecimalPrice = bigDecimalPrice.subtract(
                            bigDecimalPrice.multiply(bigDecimalDiscount).divide(new BigDecimal(100))
                    ).setScale(0, RoundingMode.HALF_UP);
                } else {
                    // Without a discount the price is only trimmed, e.g. "120.00" to "120". For
                    // 100, toPlainString prints "100" rather than the 1E+2 form.
                    bigDecimalPrice = bigDecimalPrice.stripTrailingZeros();
                }

                amount.setText(bigDecimalPrice.toPlainString());

                Integer quantityValue;
                try {
                    // Parsing through BigDecimal accepts values like "2.0". intValue truncates, so
                    // "2.7" shows as 2, and an unparsable quantity shows as 0.
                    quantityValue = (new BigDecimal(cart.quantity)).intValue();
                } catch (Exception e) {
                    quantityValue = 0;
                }

                quantity.setText(quantityValue.toString());
                productQuantity.setText(quantityValue.toString());

                // Each listener gets this activity and the row's views, so it can read the ids and
                // current count straight from the row.
                addQuantity.setOnClickListener(new CartIncreaseClickListener(this, quantity, productID, productDetailsID));
                removeQuantity.setOnClickListener(new CartDecreaseClickListener(this, quantity, productID, productDetailsID));
                removeProduct.setOnClickListener(new CartRemoveClickListener(this, productDetailsID));
                rowView.setOnClickListener(new ProductOpenClickListener(this, productID));

                // The last row hides its divider, so none is drawn below the final item.
                if (i == size - 1) divider.setVisibility(View.GONE);

                cartListLayout.addView(rowView);
            }

            // The total is summed from the text shown in each row, not from cartItems. Example:
            // rows of 225 × 2 and 120 × 1 give 570.
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < cartListLayout.getChildCount(); i++) {
                View view = cartListLayout.getChildAt(i);
                TextView quantity = view.findViewById(R.id.tvCount);
                TextView amount = view.findViewById(R.id.tvAmount);
                BigDecimal bigDecimalQty;
                try {
                    bigDecimalQty = new BigDecimal(quantity.getText().toString().trim());
                } catch (Exception e) {
                    bigDecimalQty = BigDecimal.ZERO;
                }

                BigDecimal bigDecimalAmount;
                try {
                    bigDecimalAmount = new BigDecimal(amount.getText().toString().trim());
                } catch (Exception e) {
                    bigDecimalAmount = BigDecimal.ZERO;
                }

                bigDecimalAmount = bigDecimalAmount.multiply(bigDecimalQty);

                total = total.add(bigDecimalAmount);
            }

            TextView getSubTotalAmount = totalAmountView;
            String obj = total.stripTrailingZeros().toPlainString();
            getSubTotalAmount.setText(obj);

            cartShimmer.setVisibility(View.GONE);
            cartListLayout.setVisibility(View.VISIBLE);

            // An empty response leaves no rows, so the scroll area is replaced by the empty-cart
            // view.
            if (cartListLayout.getChildCount() == 0) {
                cartScrollView.setVisibility(View.GONE);
                emptyCartView.setVisibility(View.VISIBLE);
            }
        } else {
            cartShimmer.setVisibility(View.GONE);
            cartListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the same request code that the checkout click passes to startActivityForResult.
        if(requestCode == 1111 && resultCode == RESULT_OK) {
            int layout = R.layout.order_placed_dialog;
            final AlertDialog.Builder orderPlaceDialog = new AlertDialog.Builder(this);
            // Not cancelable, so the View Orders button is the only way out of the dialog.
            orderPlaceDialog.setCancelable(false);

            View rowView = LayoutInflater.from(this).inflate(layout, null);

            Button viewOrders = rowView.findViewById(R.id.btnViewOrders);

            orderPlaceDialog.setView(rowView);
            final Dialog cancelDialog = orderPlaceDialog.create();
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelDialog.show();

            viewOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                    Intent ordersIntent = new Intent(CartActivity.this, OrdersActivity.class);
                    startActivity(ordersIntent);
                    // Finishing here removes the cart from the back stack, so back from the orders
                    // screen does not return to it.
                    finish();
                }
            });

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void loadCart() {
        cartShimmer.setVisibility(View.VISIBLE);
        cartListLayout.setVisibility(View.GONE);
        HashMap<String, String> hashMap = new HashMap<>();
        // The request sends an empty parameter map; the response arrives in onResponse through
        // this activity.
        ProgressRequest post = new ProgressRequest(this, ApiUrls.cartUrl, hashMap, this, Boolean.FALSE);
        post.execute();
    }

    @Override
    public void onCartUpdated(Boolean refresh, String productID, String productDetailsID, String quantity) {
        // REFRESH CART
        if(refresh) {
            // Any other arguments are ignored; a refresh always reloads the full cart from the
            // server.
            loadCart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        getSupportActionBar().setTitle(R.string.my_cart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        cartListLayout = findViewById(R.id.llCart);
        totalAmountView = findViewById(R.id.tvTotalAmount);
        checkoutView = findViewById(R.id.checkoutView);
        cartShimmer = findViewById(R.id.shimmer_cart_view);
        cartScrollView = findViewById(R.id.scrollView);
        emptyCartView = findViewById(R.id.empty_view);

        checkoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal bigDecimal;
                try {
                    // Checkout reads the displayed total. An empty or "0" total, or any
                    // non-numeric text, counts as zero and the click does nothing.
                    bigDecimal = new BigDecimal(totalAmountView.getText().toString().trim());
                } catch (Exception e) {
                    bigDecimal = BigDecimal.ZERO;
                }

                if (bigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                    Intent cartIntent = new Intent(CartActivity.this, BillingInformation.class);
                    // The billing screen receives the parsed items and the total string exactly as
                    // displayed.
                    cartIntent.putExtra("CartList", cartItems);
                    cartIntent.putExtra("CartTotal", totalAmountView.getText().toString().trim());
                    startActivityForResult(cartIntent, 1111);
                }
            }
        });

        // First load; later loads come only from onCartUpdated.
        loadCart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a toast is shown when offline; nothing is reloaded when the connection returns.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
