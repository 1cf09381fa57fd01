/*
 * Fetches one order by the id passed in and fills the header, the shipping block and one inflated
 * row per product from the single JSON object returned. The order's status string decides which
 * actions show: Cancel only when it equals the pending status, and each product's Return only when
 * it equals the delivered status. The track button gets a TrackClickListener built from the same
 * response, and every click handler is replaced when a new response is shown.
 */
package com.fennotro.ecommerce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.ecommerce.listeners.OrderCancelClickListener;
import app.ecommerce.listeners.OrderProductClickListener;
import app.ecommerce.listeners.ReturnDialogOpenListener;
import app.ecommerce.listeners.TrackOrderSheet;
import app.ecommerce.remote.OrderDetailsView;
import app.ecommerce.remote.OrderListStatus;
import app.network.util.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order (extra "OrderID"): its address, amount and products. A pending order can be cancelled,
 * a delivered product returned, the order tracked, and a product opened.
 */
public class OrdersDetailsActivity extends AppCompatActivity implements OrderDetailsView, ResponseListener {

    /**
     * Stays empty when the activity is started without OrderID, in which case no request is sent
     * and the views keep their layout contents.
     */
    public String orderId = "";
    public TextView orderIdView, orderDateView, orderStatusView, totalAmountView, nameView, addressView;
    public LinearLayout productsLayout;
    public View cancelView, trackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_details);

        getSupportActionBar().setTitle(R.string.order_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        orderIdView = findViewById(R.id.tvOrderID);
        orderDateView = findViewById(R.id.tvOrderDate);
        orderStatusView = findViewById(R.id.tvOrderStatus);
        totalAmountView = findViewById(R.id.tvTotalAmount);
        nameView = findViewById(R.id.tvName);
        addressView = findViewById(R.id.tvShippingAddress);
        productsLayout = findViewById(R.id.llProducts);
        cancelView = findViewById(R.id.cancelView);
        trackView = findViewById(R.id.trackView);

        if (getIntent().hasExtra("OrderID")) {
            orderId = getIntent().getStringExtra("OrderID");
            loadOrderDetails();
        }
    }

    public void loadOrderDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", AppUtils.encrypt(orderId));
        new ProgressRequest(this, ApiUrls.ORDER_DETAILS_URL, params, this, true).execute();
    }

    /**
     * {"order_id","order_date","delivered_date","order_status","total_amount","name","mobile_number",
     * "address","city","district","state","pincode","status_history":[…],"products":[{"product_id",
     * "product_details_id","product_name","image","size","unit_name","quantity","total_amount"}]}
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject order = new JSONObject(response);
                // Compared below with the enum's toString using equals, so only an exact,
                // case-sensitive match shows Cancel or Return.
                String status = order.getString("order_status");
                orderIdView.setText(order.getString("order_id"));
                orderDateView.setText(order.getString("order_date"));
                orderStatusView.setText(status);
                totalAmountView.setText(getResources().getString(R.string.rupee) + order.getString("total_amount"));
                nameView.setText(order.getString("name") + ", " + order.getString("mobile_number"));
                addressView.setText(order.getString("address") + ", " + order.getString("city") + ", " + order.getString("district") + ", " + order.getString("state") + " - " + order.getString("pincode"));

                cancelView.setVisibility(status.equals(OrderListStatus.PENDING.toString()) ? View.VISIBLE : View.GONE);
                // Attached whatever the status; while the view is GONE it cannot be clicked.
                cancelView.setOnClickListener(new OrderCancelClickListener(this, orderId));
                // getString and getJSONArray throw if a key is missing, and the catch below then
                // skips every later step, so without status_history no product rows are built.
                trackView.setOnClickListener(new TrackClickListener(order.getString("order_date"), order.getString("delivered_date"), order.getJSONArray("status_history")));

                // Emptied first so a second response replaces the product rows rather than adding
                // to them.
                productsLayout.removeAllViews();
                JSONArray products = order.getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    View row = LayoutInflater.from(this).inflate(R.layout.order_product_view, null);
                    ImageView productImage = row.findViewById(R.id.ivProductImage);
                    TextView variantView = row.findViewById(R.id.tvProductVariant);
                    TextView quantityView = row.findViewById(R.id.tvQuantity);
                    ((TextView) row.findViewById(R.id.tvProductName)).setText(product.getString("product_name"));
                    ((TextView) row.findViewById(R.id.tvAmount)).setText(product.getString("total_amount"));
                    // Variant text is the size and the unit name separated by a space.
                    variantView.setText(product.getString("size") + " " + product.getString("unit_name"));
                    quantityView.setText(product.getString("quantity"));
                    AppUtils.loadMediaImage(this, productImage, product.getString("image"));

                    View returnView = row.findViewById(R.id.returnView);
                    // Each row repeats the same status check, so either all rows or none show
                    // Return.
                    returnView.setVisibility(status.equals(OrderListStatus.DELIVERED.toString()) ? View.VISIBLE : View.GONE);
                    // The return sheet shows its "productId" as the product's image.
                    returnView.setOnClickListener(new ReturnDialogOpenListener(this, orderId, product.getString("product_details_id"), product.getString("image"), product.getString("product_name"), variantView, quantityView, product.getString("total_amount")));
                    // The row opens the product by product_id, while the return above uses
                    // product_details_id.
                    row.setOnClickListener(new OrderProductClickListener(this, product.getString("product_id")));
                    productsLayout.addView(row);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Opens the order's tracking timeline. */
    public class TrackClickListener implements View.OnClickListener {
        /**
         * Captured when the response is shown, so the sheet reflects the data as loaded, not as
         * later changed on the server.
         */
        public final String orderDate, deliveredDate;
        public final JSONArray history;

        public TrackClickListener(String orderDate, String deliveredDate, JSONArray history) {
            this.orderDate = orderDate;
            this.deliveredDate = deliveredDate;
            this.history = history;
        }

        @Override
        public void onClick(View v) {
            // A new sheet is built on each click from the stored values.
            new TrackOrderSheet(OrdersDetailsActivity.this, orderDate, deliveredDate, orderDate, history).showTrackOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this))
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
