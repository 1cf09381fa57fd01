/*
 * Lists the member's orders for one status, one page at a time, in a RecyclerView backed directly
 * by the orders list. selectStatus checks one box, clears the shared state and asks for the count
 * through OrderCountCallback; loadOrders asks for the page that starts at the current list size
 * and onResponse appends it. The loading flag keeps one page request in flight at a time, and
 * ordersGeneration discards pages that arrive after the status has changed. Returning from a
 * details screen with RESULT_OK reloads the same status from scratch.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.ecommerce.listeners.EndlessScrollListener;
import app.ecommerce.listeners.OrdersAdapterObserver;
import app.ecommerce.remote.OrderCountCallback;
import app.ecommerce.remote.OrderListStatus;
import app.ecommerce.remote.OrderStatusView;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's orders of one status (pending, delivered or cancelled), chosen with three check
 * boxes. The count for the status comes first (OrderCountCallback), then the list in pages while
 * it scrolls. A row opens the order's details.
 */
public class OrdersActivity extends AppCompatActivity implements OrderStatusView, ResponseListener {

    public CheckBox pendingCheckBox, deliveredCheckBox, cancelledCheckBox;
    public EmptyRecyclerView ordersRecyclerView;
    public RelativeLayout emptyView;
    public OrderListStatus selectedStatus = OrderListStatus.PENDING;
    /**
     * Set by OrderCountCallback; paging stops when the list holds this many orders.
     */
    public Integer orderCount = 0;
    /**
     * True while a page request is outstanding; set by loadOrders and cleared by onResponse or a
     * status change.
     */
    public boolean loading = false;
    /**
     * Shared by the adapter, which shows it row by row, and by loadOrders, which sends its size as
     * the offset.
     */
    public ArrayList<JSONObject> orders = new ArrayList<>();
    /**
     * Bumped on every status change; a page response carrying an older value is dropped. Example:
     * a pending page asked for under generation 1 arrives after Delivered was tapped (generation
     * 2) and is ignored instead of joining the delivered list.
     */
    private int ordersGeneration = 0;
    public RecyclerView.Adapter ordersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        getSupportActionBar().setTitle(R.string.my_orders);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pendingCheckBox = findViewById(R.id.cbPending);
        deliveredCheckBox = findViewById(R.id.cbDelivered);
        cancelledCheckBox = findViewById(R.id.cbCancelled);
        ordersRecyclerView = findViewById(R.id.rvOrders);
        emptyView = findViewById(R.id.empty_view);

        ordersAdapter = new OrdersAdapter();
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ordersRecyclerView.setAdapter(ordersAdapter);
        ordersRecyclerView.setEmptyView(emptyView);
        ordersAdapter.registerAdapterDataObserver(new OrdersAdapterObserver(this));
        ordersRecyclerView.addOnScrollListener(new EndlessScrollListener(this, ordersRecyclerView, 2));

        // A click on an already checked box first unchecks it; selectStatus checks it again and
        // reloads that status.
        pendingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(OrderListStatus.PENDING);
            }
        });
        deliveredCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(OrderListStatus.DELIVERED);
            }
        });
        cancelledCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(OrderListStatus.CANCELLED);
            }
        });

        // Loads the default status once the views and adapter exist.
        selectStatus(OrderListStatus.PENDING);
    }

    /**
     * Shows the given status only: its box is checked, the list is emptied and the count asked for.
     */
    public void selectStatus(OrderListStatus status) {
        selectedStatus = status;
        // Exactly one box ends up checked, so the three act like radio buttons.
        pendingCheckBox.setChecked(status == OrderListStatus.PENDING);
        deliveredCheckBox.setChecked(status == OrderListStatus.DELIVERED);
        cancelledCheckBox.setChecked(status == OrderListStatus.CANCELLED);

        // The generation is raised before the list is cleared so a page already in flight can no
        // longer append to it, and loading is reset so the next loadOrders is not blocked by that
        // dropped request.
        ordersGeneration++;
        orders.clear();
        orderCount = 0;
        loading = false;
        // Refreshes the emptied list before the count request returns.
        ordersAdapter.notifyDataSetChanged();

        HashMap<String, String> params = new HashMap<>();
        params.put("status", AppUtils.encrypt(status.toString()));
        new ProgressRequest(this, ApiUrls.ORDER_COUNT_URL, params, new OrderCountCallback(this, this, true, 0), true).execute();
    }

    /**
     * Asks for the next page of the selected status, starting after the orders already shown.
     */
    public void loadOrders() {
        // Ignores calls while a page is loading, so repeated scroll events cannot request the same
        // offset twice.
        if (loading) return;
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("status", AppUtils.encrypt(selectedStatus.toString()));
        // The offset is the number of orders held: with 10 loaded, the next page starts at 10;
        // after a status change it starts at 0.
        params.put("offset", AppUtils.encrypt(String.valueOf(orders.size())));
        final int generation = ordersGeneration;
        new ProgressRequest(this, ApiUrls.ORDERS_URL, params, new ResponseListener() {
            @Override
            public void onResponse(String response, boolean isError) {
                // A stale response leaves loading alone, since selectStatus already reset it and a
                // newer request may have set it again.
                if (generation != ordersGeneration) return;
                OrdersActivity.this.onResponse(response, isError);
            }
        }, false).execute();
    }

    /**
     * A page of orders: [{"order_id","order_date","total_amount","order_status"}].
     */
    @Override
    public void onResponse(String response, boolean isError) {
        // Cleared even on an error, so a later call can retry the same offset.
        loading = false;
        if (!isError) {
            try {
                // If the body fails to parse midway, orders added before the failure stay and are
                // shown.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    orders.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ordersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled order leaves the list it was in.
        if (requestCode == 3333 && resultCode == RESULT_OK) {
            // Reloads the selected status from its count and first page.
            selectStatus(selectedStatus);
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

    public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row's
            // views are looked up by id on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_view, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // optString gives an empty string for a missing key, so a record with gaps binds as
            // blank fields instead of failing.
            final JSONObject order = orders.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvOrderID)).setText(order.optString("order_id"));
            ((TextView) holder.itemView.findViewById(R.id.tvOrderDate)).setText(order.optString("order_date"));
            ((TextView) holder.itemView.findViewById(R.id.tvOrderAmount)).setText(getResources().getString(R.string.rupee) + order.optString("total_amount"));
            ((TextView) holder.itemView.findViewById(R.id.tvOrderStatus)).setText(order.optString("order_status"));
            // Set on every bind, replacing the listener of a recycled row, so a tap opens the
            // order bound at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrdersActivity.this, OrdersDetailsActivity.class);
                    intent.putExtra("OrderID", order.optString("order_id"));
                    // Request code 3333 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent, 3333);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }
}
