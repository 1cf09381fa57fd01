package app.ecommerce.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.WishlistActivity;

/**
 * Re-runs the empty check after every kind of adapter change, so the empty state follows inserts,
 * removals, moves and updates alike.
 */
public class WishlistDataObserver extends RecyclerView.AdapterDataObserver {
    public final WishlistActivity activity;

    /**
     * Every callback reads activity.productsView, so it must be set before the adapter reports its
     * first change.
     */
    public WishlistDataObserver(WishlistActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Wishlist changed; update UI
        this.activity.productsView.checkIfEmpty();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Wishlist items changed; update UI
        this.activity.productsView.checkIfEmpty();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        // Wishlist items changed; update UI
        this.onItemRangeChanged(positionStart, itemCount);
        this.activity.productsView.checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Wishlist items added; update UI
        this.activity.productsView.checkIfEmpty();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Wishlist items changed; update UI
        this.activity.productsView.checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        // Wishlist items removed; update UI
        this.activity.productsView.checkIfEmpty();
    }
}
