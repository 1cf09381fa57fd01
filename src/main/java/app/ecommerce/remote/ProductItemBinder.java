/*
 * Binds products into cells of a MultiViewAdapter grid. Each cell is an empty FrameLayout, and
 * every bind makes a fresh WishlistAdapter over that frame with a one-product list, then calls
 * renderItems. The anonymous subclass hooks onWishlistResult so that a successful removal on
 * WishlistActivity also drops the product from the shared ListSection.
 */
package app.ecommerce.remote;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.WishlistActivity;

import java.util.ArrayList;

import mva2.adapter.ItemBinder;
import mva2.adapter.ItemViewHolder;
import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;

/**
 * One product cell of a product grid. The cell is drawn by WishlistAdapter, which also sends its
 * cart and wishlist requests. On the wishlist screen a product taken off the wishlist leaves the
 * list.
 */
public class ProductItemBinder extends ItemBinder<Product, ItemViewHolder<Product>> {
    public Context context;
    public Activity activity;
    public int layoutId;
    public MultiViewAdapter adapter;
    public ListSection<Product> section;

    public ProductItemBinder(Context context, Activity activity, int layoutId, MultiViewAdapter adapter, ListSection<Product> section) {
        this.context = context;
        this.activity = activity;
        this.layoutId = layoutId;
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public ItemViewHolder<Product> createViewHolder(ViewGroup parent) {
        // The frame fills the parent's width and wraps its height. It stays empty until
        // bindViewHolder renders the product into it.
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder<>(cell);
    }

    @Override
    public void bindViewHolder(ItemViewHolder<Product> holder, final Product product) {
        // A null product (padding) is drawn as an invisible cell.
        ArrayList<Product> items = new ArrayList<>();
        items.add(product);
        // A new adapter is built on every bind, with the cell frame as its parent and a list
        // holding only this product, which may be null.
        new WishlistAdapter(context, (ViewGroup) holder.itemView, layoutId, 1, items) {
            @Override
            public void onWishlistResult(Boolean success, String productId, Integer type) {
                // The super call runs first, so the adapter's own handling of the result comes
                // before the product leaves the grid.
                super.onWishlistResult(success, productId, type);
                if (success && type.equals(WishlistRequest.REMOVE) && activity instanceof WishlistActivity) {
                    // The index is looked up when the result arrives, not at bind time, since
                    // earlier removals shift positions. Product doesn't override equals, so
                    // indexOf finds this exact object, and a product already gone gives -1 and is
                    // skipped.
                    int index = section.getData().indexOf(product);
                    if (index >= 0) section.remove(index);
                }
            }
        }.renderItems();
    }

    @Override
    public boolean canBindData(Object item) {
        // Null is accepted so that padding entries in the section also bind here.
        return item == null || item instanceof Product;
    }

    @Override
    public int getSpanSize(int maxSpanCount) {
        // Each cell takes exactly one column, whatever the grid's span count.
        return 1;
    }
}
