package app.ecommerce.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.OrdersActivity;

import ext.recycler.paging.EndlessRecyclerOnScrollListener;

/**
 * Paging trigger for the orders list.
 */
public class EndlessScrollListener extends EndlessRecyclerOnScrollListener {

    public final OrdersActivity activity;

    public EndlessScrollListener(OrdersActivity activity, RecyclerView rvOrders, int indexOf) {
        super(rvOrders, indexOf);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int current_page) {
        // Loads another page only while fewer items are shown than orderCount. Once the counts
        // are equal, scrolling loads nothing.
        if (activity.ordersAdapter.getItemCount() < activity.orderCount) {
            activity.loadOrders();
        }
    }
}
