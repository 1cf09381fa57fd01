/*
 * Renders wishlist products as item views inside a plain ViewGroup and keeps them in step with
 * cart and wishlist requests. renderItems clears the container and inflates one view per position,
 * binding product details, a variant popup menu and click handlers. Those handlers send
 * CartRequest or WishlistRequest calls with this object as the listener. When a request succeeds,
 * onCartUpdated or onWishlistResult patches the matching Product in items and calls renderItems
 * again, so every change rebuilds the whole list.
 */
package app.ecommerce.remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.ecommerce.ProductDetailsActivity;
import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.ApiUrls;

import app.network.util.NetworkUtils;
import app.util.FormUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class WishlistAdapter implements CartListener, ToggleListener {

    public Context context;
    public ViewGroup container;
    /**
     * itemCount is how many positions renderItems draws. Each position reads items.get(i), so it
     * must not exceed items.size().
     */
    public int itemLayout, itemCount;
    /**
     * Null entries are allowed and are drawn as invisible placeholders that still take up space.
     */
    public ArrayList<Product> items;

    public WishlistAdapter(Context context, ViewGroup container, int itemLayout, int itemCount, ArrayList<Product> items) {
        this.context = context;
        this.container = container;
        this.itemLayout = itemLayout;
        this.itemCount = itemCount;
        this.items = items;
    }

    @Override
    public void onCartUpdated(Boolean success, String id, String pvId, String count) {
        if (success) {
            for (int i = 0; i < this.items.size(); i++) {
                Product product = this.items.get(i);
                if (product != null) {
                    if (product.id.equals(id)) {
                        ArrayList<ProductVariant> variants = product.variants;

                        for (int j = 0; j < variants.size(); j++) {
                            ProductVariant v = variants.get(j);

                            if (v.id.equals(pvId)) {
                                v.cartCount = count;
                                variants.set(j, v);
                                product.variants = variants;
                                this.items.set(i, product);
                                // The break stops scanning that product's variants, but the outer
                                // loop keeps going, so every product sharing the id is updated and
                                // re-rendered.
                                this.renderItems();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onWishlistResult(Boolean success, String productId, Integer type) {
        if (success) {
            for (int i = 0; i < this.items.size(); i++) {
                Product product = this.items.get(i);

                if (product != null && product.id.equals(productId)) {
                    // The flag follows the request type: true after an add and false after any
                    // other type.
                    product.inWishlist = type == WishlistRequest.ADD;
                    this.items.set(i, product);
                    this.renderItems();
                }
            }
        }
    }

    /**
     * Rebuilds from scratch, so listeners and popups are recreated on each call and any variant
     * chosen on screen falls back to the first variant.
     */
    public void renderItems() {
        this.container.removeAllViews();

        for (int i = 0; i < this.itemCount; i++) {
            // With a null parent, the item root's layout params are not applied; addView later
            // gives the view the container's defaults.
            View view = LayoutInflater.from(this.context).inflate(this.itemLayout, null);

            RoundRectView discountView = view.findViewById(R.id.discountView);
            ImageView addWishlist = view.findViewById(R.id.ivAddWishlist), removeWishlist = view.findViewById(R.id.ivRemoveWishlist), ivProduct = view.findViewById(R.id.ivProductImage);
            TextView productNameText = view.findViewById(R.id.tvProductName), amountText = view.findViewById(R.id.tvAmount);
            LinearLayout previousAmountLayout = view.findViewById(R.id.llPreviousAmount);
            TextView rupee = view.findViewById(R.id.tvPreviousRupee), previousAmountText = view.findViewById(R.id.tvPreviousAmount);
            ImageView addToCart = view.findViewById(R.id.ivAddToCart);
            LinearLayout countLayout = view.findViewById(R.id.countLayout);
            ImageView updateCartRemove = view.findViewById(R.id.ivRemove);
            TextView cartProductCountText = view.findViewById(R.id.tvCount);
            ImageView updateCartAdd = view.findViewById(R.id.ivAdd);
            RatingBar ratingBar = view.findViewById(R.id.ratingBar);
            TextView productNameVariantText = view.findViewById(R.id.tvProductVariant), productIdText = view.findViewById(R.id.tvProductID), pvIDText = view.findViewById(R.id.tvProductDetailsID), discountText = view.findViewById(R.id.tvDiscount);

            // The rupee sign and the old amount are both struck through to mark the undiscounted
            // price.
            rupee.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            previousAmountText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            Product product = this.items.get(i);
            // A null product keeps its slot but shows nothing. The click handlers below are still
            // attached to its unfilled views.
            if (product == null) {
                view.setVisibility(View.INVISIBLE);
            } else {
                productIdText.setText(product.id);
                productNameText.setText(product.name);

                AppUtils.loadMediaImage(this.context, ivProduct, product.image);

                // A missing or non-numeric rating is treated as zero, which hides the bar. For
                // example, "4.5" shows four and a half stars.
                BigDecimal ratingBD;
                try {
                    ratingBD = new BigDecimal(product.rating);
                } catch (Exception e) {
                    ratingBD = BigDecimal.ZERO;
                }

                if (ratingBD.compareTo(BigDecimal.ZERO) == 0) {
                    ratingBar.setVisibility(View.INVISIBLE);
                } else {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(ratingBD.floatValue());
                }

                // Only one of the add and remove wishlist icons is visible, matching
                // product.inWishlist.
                if (product.inWishlist) {
                    addWishlist.setVisibility(View.INVISIBLE);
                    removeWishlist.setVisibility(View.VISIBLE);
                } else {
                    addWishlist.setVisibility(View.VISIBLE);
                    removeWishlist.setVisibility(View.GONE);
                }

                final ArrayList<ProductVariant> variants = product.variants;
                final PopupMenu popup = new PopupMenu(this.context, productNameVariantText);

                // Each variant becomes a menu item whose id is the variant id parsed as an integer
                // (0 if not numeric) and whose order is its list index. The click handler relies
                // on that order to find the variant.
                for (int j = 0; j < variants.size(); j++) {
                    ProductVariant v = variants.get(j);
                    String title = v.name + " " + NetworkUtils.formatLabel(v.unit);
                    Integer resId;
                    try {
                        resId = Integer.parseInt(v.id);
                    } catch (Exception e) {
                        resId = 0;
                    }
                    popup.getMenu().add(0, resId, j, title);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // getOrder returns the list index given when the item was added, so this
                        // picks the right variant even when several items share id 0.
                        ProductVariant v = variants.get(menuItem.getOrder());
                        pvIDText.setText(v.id);
                        productNameVariantText.setText(v.name + " " + NetworkUtils.formatLabel(v.unit));

                        BigDecimal mrpBD;
                        try {
                            mrpBD = new BigDecimal(v.mrp);
                        } catch (Exception e) {
                            mrpBD = BigDecimal.ZERO;
                        }

                        BigDecimal salePriceBD;
                        try {
                            salePriceBD = new BigDecimal(v.discount);
                        } catch (Exception e) {
                            salePriceBD = BigDecimal.ZERO;
                        }

                        BigDecimal price;
                        String priceText;

                        // compareTo returns 1 only for a positive discount. A zero, negative or
                        // unparseable discount shows the plain MRP with the discount badge hidden.
                        if (salePriceBD.compareTo(BigDecimal.ZERO) == 1) {
                            discountView.setVisibility(View.VISIBLE);
                            previousAmountLayout.setVisibility(View.VISIBLE);
                            previousAmountText.setText(mrpBD.stripTrailingZeros().toPlainString());
                            discountText.setText(FormUtils.newBuilder("-").append(salePriceBD.stripTrailingZeros().toPlainString()).append("%").toString());

                            // The discount is a percentage of the MRP, rounded to whole units
                            price = mrpBD.subtract((salePriceBD.multiply(mrpBD).divide(new BigDecimal(100)))).setScale(0, RoundingMode.HALF_UP);
                            // For an MRP of 250 and a discount of 15: 15 × 250 / 100 = 37.5, and
                            // 250 − 37.5 = 212.5, rounded half up to 213. Dividing by 100 always
                            // terminates, so the exact divide cannot throw.
                            priceText = price.toPlainString();
                        } else {
                            discountView.setVisibility(View.INVISIBLE);
                            previousAmountLayout.setVisibility(View.INVISIBLE);
                            previousAmountText.setText("0");
                            discountText.setText("-0%");
                            // Without a discount, the MRP is shown with trailing zeros stripped,
                            // so 250.00 appears as 250.
                            priceText = mrpBD.stripTrailingZeros().toPlainString();
                        }

                        amountText.setText(priceText);

                        Integer count;
                        try {
                            // A missing or non-numeric cartCount counts as zero, which shows the
                            // add-to-cart button instead of the counter.
                            count = Integer.parseInt(v.cartCount);
                        } catch (Exception e) {
                            count = 0;
                        }

                        if (count > 0) {
                            addToCart.setVisibility(View.INVISIBLE);
                            countLayout.setVisibility(View.VISIBLE);
                            cartProductCountText.setText(count.toString());
                        } else {
                            addToCart.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.INVISIBLE);
                            // The counter text is reset to 1 because the plus and minus handlers
                            // read their starting count from this text view.
                            cartProductCountText.setText("1");
                        }

                        return true;
                    }
                });

                // With no variants, the lookup falls back to 0, no menu item matches, and the
                // price and cart fields stay as inflated.
                Integer pvId;
                try {
                    pvId = Integer.parseInt(variants.get(0).id);
                } catch (Exception e) {
                    pvId = 0;
                }
                // Selecting the first variant here runs the menu listener above, which fills the
                // price, discount and cart fields before the row is added.
                popup.getMenu().performIdentifierAction(pvId, 0);

                productNameVariantText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.show();
                    }
                });
            }

            // The details screen gets the id read from productIdText, under the ProductID extra,
            // rather than the Product object.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent productPage = new Intent(context, ProductDetailsActivity.class);
                    FormUtils.putExtraText(productIdText, productPage, "ProductID");
                    context.startActivity(productPage);
                }
            });

            addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The counter appears right away, before the request completes. The server
                    // result arrives later through onCartUpdated, which re-renders the list.
                    addToCart.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.VISIBLE);

                    new CartRequest(context, ApiUrls.UPDATE_CART_URL, FormUtils.textOf(productIdText), FormUtils.textOf(pvIDText), "1", WishlistAdapter.this, true, CartRequest.ADD).submit();
                }
            });

            updateCartAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer count;
                    try {
                        count = Integer.parseInt(cartProductCountText.getText().toString().trim());
                    } catch (Exception e) {
                        count = 0;
                    }

                    // The new total is sent, not the step, so a counter showing 3 sends a count of
                    // 4 with the ADD type.
                    count += 1;
                    new CartRequest(context, ApiUrls.UPDATE_CART_URL, FormUtils.textOf(productIdText), FormUtils.textOf(pvIDText), count.toString(), WishlistAdapter.this, true, CartRequest.ADD).submit();
                }
            });

            updateCartRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer count;
                    try {
                        count = Integer.parseInt(cartProductCountText.getText().toString().trim());
                    } catch (Exception e) {
                        count = 0;
                    }

                    // The minus button never sends a count below 1: at a count of 1 a tap sends no
                    // request.
                    if (count > 1) {
                        count -= 1;
                        new CartRequest(context, ApiUrls.UPDATE_CART_URL, FormUtils.textOf(productIdText), FormUtils.textOf(pvIDText), count.toString(), WishlistAdapter.this, true, CartRequest.REMOVE).submit();
                    }
                }
            });

            addWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result comes back through onWishlistResult, which sets inWishlist and
                    // re-renders, so the icons swap only after success.
                    new WishlistRequest(context, ApiUrls.UPDATE_WISHLIST_URL, FormUtils.textOf(productIdText), WishlistAdapter.this, true, WishlistRequest.ADD).submit();
                }
            });

            removeWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new WishlistRequest(context, ApiUrls.UPDATE_WISHLIST_URL, FormUtils.textOf(productIdText), WishlistAdapter.this, true, WishlistRequest.REMOVE).submit();
                }
            });

            // Views are added in position order, so each child index in the container matches its
            // index in items.
            this.container.addView(view);
        }
    }
}
