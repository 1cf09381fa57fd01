/*
 * Forwards every adapter change notification to the orders list's onDataChanged, whatever
 * positions or counts are reported. All range callbacks go through onChanged, so changing the
 * notify path there affects them all.
 */
package app.ecommerce.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.OrdersActivity;

public class OrdersAdapterObserver extends RecyclerView.AdapterDataObserver {

    public final OrdersActivity activity;

    public OrdersAdapterObserver(OrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.ordersRecyclerView.onDataChanged();

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        // This calls the two-argument overload, which itself calls onChanged, and then calls
        // onChanged again. A payload change therefore triggers onDataChanged twice.
        onItemRangeChanged(positionStart, itemCount);
        onChanged();

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();

    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();

    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();

    }
}
