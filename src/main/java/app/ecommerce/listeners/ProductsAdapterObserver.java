/*
 * Tells the products list to refresh whenever its adapter reports any change. Each callback
 * ignores its positions and counts and calls onDataChanged directly.
 */
package app.ecommerce.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.ProductsActivity;

public class ProductsAdapterObserver extends RecyclerView.AdapterDataObserver {

    public final ProductsActivity activity;

    public ProductsAdapterObserver(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.productsRecyclerView.onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        activity.productsRecyclerView.onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        // The two-argument overload already calls onDataChanged, so a payload change calls it
        // twice.
        onItemRangeChanged(positionStart, itemCount);
        activity.productsRecyclerView.onDataChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        activity.productsRecyclerView.onDataChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        activity.productsRecyclerView.onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        activity.productsRecyclerView.onDataChanged();
    }
}
