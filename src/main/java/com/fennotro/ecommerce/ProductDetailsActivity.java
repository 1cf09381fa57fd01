/*
 * Shows one product's details, its first reviews and the customer's own review, and lets the user
 * change the cart count of a variant and the wishlist state. onCreate reads the ProductID extra
 * and starts three requests, each given this activity as its listener, so results come back
 * through the implemented callbacks. onProductsLoaded keeps the first product in the product field
 * and wires the cart and wishlist clicks, so onCartUpdated and onWishlistResult rely on it having
 * run first. The checked variant chip fills the price, discount and counter views and stores its
 * id in productDetailsIdText, which the cart handlers read back at click time.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.ecommerce.listeners.ReviewDialog;
import app.main.ecommerce.remote.HtmlImageGetter;
import app.ecommerce.remote.ProductVariant;
import app.ecommerce.remote.ProductType;
import app.ecommerce.remote.ProductReview;
import app.ecommerce.remote.WishlistRequest;
import app.ecommerce.remote.ToggleListener;
import app.ecommerce.remote.CartRequest;
import app.ecommerce.remote.ProductDetailsRequest;
import app.ecommerce.remote.ReviewSubmitter;
import app.ecommerce.remote.ReviewCallback;
import app.ecommerce.remote.CartListener;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.Product;
import app.ecommerce.remote.ProductReviewsLoader;
import app.ecommerce.remote.ProductDetailsView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProductDetailsActivity extends AppCompatActivity implements ProductCountListener, CartListener, ToggleListener, ProductDetailsView, ReviewCallback {

    /**
     * Filled from the ProductID extra; it stays empty when the extra is missing, and then no
     * request is sent.
     */
    public String productId = "";
    public ImageView addWishlistIcon, removeWishlistIcon, productImage;
    /**
     * productIdText, productDetailsIdText and ratingIdText hold ids as view text, and click
     * handlers read those ids back from the views instead of from fields.
     */
    public TextView productName, amountText, previousAmountText, descriptionText, ratingText, brandNameText, productIdText, productDetailsIdText,countText, discountText, reviewText, ratingIdText, previousRupeeText;
    public RoundRectView removeButton, addButton, addToCartButton, discountView, viewAllButton, editReviewButton;
    public LinearLayout countLayout, reviewLayout, reviewContainer, yourReviewLayout, previousAmountLayout;
    public RatingBar ratingBar, customerRatingBar;
    /**
     * First product of the details response; it is null until onProductsLoaded receives a
     * non-empty list.
     */
    public Product product;
    public ChipGroup variantGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        getSupportActionBar().setTitle(R.string.product_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addWishlistIcon = (ImageView) findViewById(R.id.ivAddWishlist);
        removeWishlistIcon = (ImageView) findViewById(R.id.ivRemoveWishlist);
        productName = (TextView) findViewById(R.id.tvProductName);
        amountText = (TextView) findViewById(R.id.tvAmount);
        previousAmountLayout = (LinearLayout) findViewById(R.id.llPreviousAmount);
        previousRupeeText = (TextView) findViewById(R.id.tvPreviousRupee);
        previousAmountText = (TextView) findViewById(R.id.tvPreviousAmount);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        productImage = (ImageView) findViewById(R.id.ivProductImage);
        variantGroup = (ChipGroup) findViewById(R.id.chipGroup);
        removeButton = (RoundRectView) findViewById(R.id.removeView);
        addButton = (RoundRectView) findViewById(R.id.addView);
        countLayout = (LinearLayout) findViewById(R.id.countLayout);
        addToCartButton = (RoundRectView) findViewById(R.id.addToCartView);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        ratingText = (TextView) findViewById(R.id.tvRating);
        brandNameText = (TextView) findViewById(R.id.tvBrandName);
        productIdText = (TextView) findViewById(R.id.tvProductID);
        productDetailsIdText = (TextView) findViewById(R.id.tvProductDetailsID);
        discountView = (RoundRectView) findViewById(R.id.discountView);
        discountText = (TextView) findViewById(R.id.tvDiscount);
        countText = (TextView) findViewById(R.id.tvCount);
        reviewLayout = (LinearLayout) findViewById(R.id.reviewLayout);
        reviewContainer = (LinearLayout) findViewById(R.id.reviewView);
        viewAllButton = (RoundRectView) findViewById(R.id.viewAll);
        yourReviewLayout = (LinearLayout) findViewById(R.id.yourReviewView);
        editReviewButton = (RoundRectView) findViewById(R.id.editReview);
        customerRatingBar = (RatingBar) findViewById(R.id.ratingBarCust);
        reviewText = (TextView) findViewById(R.id.tvReview);
        ratingIdText = (TextView) findViewById(R.id.tvRatingID);

        // Both the rupee sign and the old amount are struck through so the undiscounted price
        // reads as crossed out.
        previousRupeeText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        previousAmountText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        Intent intent = getIntent();
        // Without the extra nothing is loaded, but the review buttons below are still wired and
        // would use the empty productId.
        if (intent.hasExtra("ProductID")) {
            productId = intent.getStringExtra("ProductID");

            HashMap<String, String> params = new HashMap<>();
            params.put("id", AppUtils.encrypt(productId));
            // The details call always asks for offset 0 and type DETAILS; the values go through
            // AppUtils.encrypt like the other params.
            params.put("type", AppUtils.encrypt(ProductType.DETAILS.toString()));
            params.put("offset", AppUtils.encrypt(String.valueOf(0)));
            // Details results come back through the ProductDetailsView methods of this activity,
            // and the trailing true is passed on to the request.
            new ProductDetailsRequest(this, ApiUrls.PRODUCTS, params, this, true).submit();

            HashMap<String, String> reviewParams = new HashMap<>();
            reviewParams.put("product_id", AppUtils.encrypt(productId));
            reviewParams.put("offset", AppUtils.encrypt("0"));
            ProductReviewsLoader request = new ProductReviewsLoader(this, ApiUrls.PRODUCT_REVIEWS, reviewParams, this, false);
            // The reviews loader is wrapped in a ProgressRequest with the same URL and params, and
            // the wrapper is what gets executed.
            new ProgressRequest(this, ApiUrls.PRODUCT_REVIEWS, reviewParams, request, false).execute();

            // Loads the customer's own review for this product; this activity is passed as its
            // ReviewCallback.
            new ReviewSubmitter(this, ApiUrls.CUSTOMER_REVIEW, productId, this, true).submitReview();
        }

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailsActivity.this, ReviewActivity.class);
                intent.putExtra("ProductID", productId);
                startActivity(intent);
            }
        });

        editReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current rating as text, for example 4.0f becomes
                // "4.0", plus the review text and the rating id, which is empty when the customer
                // has no review yet.
                new ReviewDialog(ProductDetailsActivity.this, ProductDetailsActivity.this, true, String.valueOf(customerRatingBar.getRating()), reviewText.getText().toString(), productId, ratingIdText.getText().toString()).showReviewDialog();
            }
        });
    }

    @Override
    public void onProductsLoaded(ArrayList<Product> products) {
        // An empty list closes the screen through finish in the else branch.
        if (products.size() > 0) {
            product = products.get(0);

            productIdText.setText(product.id);
            productName.setText(product.name);
            brandNameText.setText(product.brandName);
            AppUtils.loadMediaImage(this, productImage, product.image);

            BigDecimal rating;
            try {
                // A null or unparseable rating falls back to zero, which hides both the bar and
                // the rating text.
                rating = new BigDecimal(product.rating);
            } catch (Exception e) {
                rating = BigDecimal.ZERO;
            }
            if (rating.compareTo(BigDecimal.ZERO) == 0) {
                ratingBar.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating.floatValue());
                // Trailing zeros are dropped for display, for example "4.50" is shown as "4.5"
                // followed by the ratings string.
                ratingText.setText(rating.stripTrailingZeros().toPlainString() + " " + getResources().getString(R.string.ratings));
            }

            updateWishlistIcons();

            // From API 24 the flag-taking overload is used; older devices use the two-argument
            // form. Both get an HtmlImageGetter bound to descriptionText for inline images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionText.setText(Html.fromHtml(product.description, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(ProductDetailsActivity.this, descriptionText), null));
            } else {
                descriptionText.setText(Html.fromHtml(product.description, new HtmlImageGetter(ProductDetailsActivity.this, descriptionText), null));
            }

            // Checking the first variant runs its chip listener, which sets productDetailsIdText,
            // the prices and the counter before any cart button can be pressed.
            showVariants(product.variants, 0);

            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button swaps to the counter before any response arrives, and the request
                    // asks for a count of "1" for the currently checked variant.
                    addToCartButton.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.VISIBLE);
                    new CartRequest(ProductDetailsActivity.this, ApiUrls.UPDATE_CART, productIdText.getText().toString(), productDetailsIdText.getText().toString(), "1", ProductDetailsActivity.this, true, CartRequest.ADD).submit();
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer count;
                    try {
                        count = Integer.parseInt(countText.getText().toString().trim());
                    } catch (Exception e) {
                        count = 0;
                    }
                    // A shown count of "2" sends "3"; unreadable text counts as 0 and sends "1".
                    // The text itself only changes once onCartUpdated rebuilds the chips.
                    count += 1;
                    new CartRequest(ProductDetailsActivity.this, ApiUrls.UPDATE_CART, productIdText.getText().toString(), productDetailsIdText.getText().toString(), count.toString(), ProductDetailsActivity.this, true, CartRequest.ADD).submit();
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer count;
                    try {
                        count = Integer.parseInt(countText.getText().toString().trim());
                    } catch (Exception e) {
                        count = 0;
                    }
                    // At a count of 1 or below nothing is sent, so this button never asks for
                    // zero.
                    if (count > 1) {
                        count -= 1;
                        new CartRequest(ProductDetailsActivity.this, ApiUrls.UPDATE_CART, productIdText.getText().toString(), productDetailsIdText.getText().toString(), count.toString(), ProductDetailsActivity.this, true, CartRequest.REMOVE).submit();
                    }
                }
            });

            addWishlistIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icons only swap in onWishlistResult after a successful response.
                    new WishlistRequest(ProductDetailsActivity.this, ApiUrls.UPDATE_WISHLIST, productIdText.getText().toString(), ProductDetailsActivity.this, true, WishlistRequest.ADD).submit();
                }
            });

            removeWishlistIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new WishlistRequest(ProductDetailsActivity.this, ApiUrls.UPDATE_WISHLIST, productIdText.getText().toString(), ProductDetailsActivity.this, true, WishlistRequest.REMOVE).submit();
                }
            });
        } else {
            finish();
        }
    }

    public final void showVariants(ArrayList<ProductVariant> variants, int position) {
        // Clearing first lets this be called again after a cart update without duplicating chips.
        variantGroup.removeAllViews();
        for (int i = 0; i < variants.size(); i++) {
            Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.variant_view, null);
            ProductVariant variant = variants.get(i);
            // Each chip label joins the variant name with its unit as formatted by
            // NetworkUtils.formatUnit.
            chip.setText(variant.name + " " + NetworkUtils.formatUnit(variant.unit));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the chip becoming checked updates the views; the unchecking of the
                    // previous chip is ignored.
                    if (isChecked) {
                        // This hidden text is the variant id that the cart buttons send.
                        productDetailsIdText.setText(variant.id);

                        BigDecimal deliveryMon;
                        try {
                            // A null or unparseable MRP or discount is treated as zero.
                            deliveryMon = new BigDecimal(variant.mrp);
                        } catch (Exception e) {
                            deliveryMon = BigDecimal.ZERO;
                        }
                        BigDecimal discountPerc;
                        try {
                            discountPerc = new BigDecimal(variant.discount);
                        } catch (Exception e) {
                            discountPerc = BigDecimal.ZERO;
                        }
                        // compareTo returning 1 means the discount is strictly above zero; zero or
                        // negative discounts take the plain-price branch.
                        if (discountPerc.compareTo(BigDecimal.ZERO) == 1){
                            discountView.setVisibility(View.VISIBLE);
                            previousAmountLayout.setVisibility(View.VISIBLE);
                            previousAmountText.setText(deliveryMon.stripTrailingZeros().toPlainString());
                            discountText.setText("-" + discountPerc.stripTrailingZeros().toPlainString() + "%");
                            // The discount is taken off as a percentage and rounded half up to
                            // whole units: MRP 199 with 15 percent gives 199 - 29.85 = 169.15,
                            // shown as 169.
                            deliveryMon = deliveryMon.subtract(discountPerc.multiply(deliveryMon).divide(new BigDecimal(100))).setScale(0, RoundingMode.HALF_UP);
                        }else{
                            discountView.setVisibility(View.GONE);
                            previousAmountLayout.setVisibility(View.GONE);
                            previousAmountText.setText("0");
                            discountText.setText("-0%");
                            // Only trailing zeros are removed, and toPlainString after it avoids
                            // exponent form, so "120.00" displays as "120".
                            deliveryMon = deliveryMon.stripTrailingZeros();
                        }
                        amountText.setText(deliveryMon.toPlainString());

                        Integer count;
                        try {
                            // cartCount comes from the server list or from onCartUpdated;
                            // unreadable values count as zero.
                            count = Integer.parseInt(variant.cartCount);
                        } catch (Exception e) {
                            count = 0;
                        }
                        // A positive count shows the counter with that value; otherwise the add
                        // button returns and the counter text is reset to "1".
                        if (count > 0) {
                            addToCartButton.setVisibility(View.GONE);
                            countLayout.setVisibility(View.VISIBLE);
                            countText.setText(count.toString());
                        } else {
                            addToCartButton.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.GONE);
                            countText.setText("1");
                        }
                    }
                }
            });
            // The listener is attached before setChecked, so checking here fires it at once. A
            // position outside the list leaves every chip unchecked and the price views unchanged.
            if (i == position) {
                chip.setChecked(true);
            }
            variantGroup.addView(chip);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns with a toast on each resume; loading is not retried or blocked.
        if (!NetworkUtils.isConnected(ProductDetailsActivity.this)) {
            Toast.makeText(ProductDetailsActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCartUpdated(Boolean result, String productId, String productDetailId, String count) {
        // Failed results and results for another product are ignored.
        if (result && product.id.equals(productId)) {
            ArrayList<ProductVariant> variants = product.variants;
            for (int i = 0; i < variants.size(); i++){
                ProductVariant variant = variants.get(i);
                // The server's count is stored on the matching variant, and the chips are rebuilt
                // with that variant checked so its listener refreshes the counter. When no id
                // matches, nothing changes.
                if (variant.id.equals(productDetailId)){
                    variant.cartCount = count;
                    variants.set(i, variant);
                    product.variants = variants;
                    showVariants(variants, i);
                    break;
                }
            }
        }
    }

    public final void updateWishlistIcons() {
        // The add icon is made INVISIBLE, keeping its space, while the remove icon uses GONE.
        if (product.inWishlist) {
            addWishlistIcon.setVisibility(View.INVISIBLE);
            removeWishlistIcon.setVisibility(View.VISIBLE);
        } else {
            addWishlistIcon.setVisibility(View.VISIBLE);
            removeWishlistIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWishlistResult(Boolean result, String productId, Integer action) {
        if (result && product.id.equals(productId)) {
            // A successful ADD marks the product as wished; any other action value clears it.
            product.inWishlist = action == WishlistRequest.ADD;
            updateWishlistIcons();
        }
    }

    public void showReviews(ArrayList<ProductReview> reviews) {
        if (reviews.size() > 0) {
            // The one-element array holds how many reviews to show, at most three, for example 2
            // when only two arrived.
            final int[] length = {3};
            if (reviews.size() < 3){
                length[0] = reviews.size();
            }
            // Old review rows are removed so a second call does not stack rows.
            reviewContainer.removeAllViews();
            for (int i = 0; i < length[0]; i++) {
                View reviewView = LayoutInflater.from(this).inflate(R.layout.review_view, null);

                RatingBar reviewRatingBar = (RatingBar) reviewView.findViewById(R.id.ratingBar);
                TextView customerNameText = (TextView) reviewView.findViewById(R.id.tvCustomerName);
                TextView reviewText = (TextView) reviewView.findViewById(R.id.tvReview);
                TextView reviewDateText = (TextView) reviewView.findViewById(R.id.tvReviewDate);
                // The review layout's own tvReview is used here, separate from the field of that
                // name that shows the customer's review.
                View divider = (View) reviewView.findViewById(R.id.divider);

                ProductReview review = reviews.get(i);

                customerNameText.setText(review.customerName);
                reviewText.setText(review.review);
                BigDecimal rating;
                try {
                    rating = new BigDecimal(review.rating);
                } catch (Exception e) {
                    // A null or unparseable rating shows as zero stars.
                    rating = BigDecimal.ZERO;
                }
                reviewRatingBar.setRating(rating.floatValue());
                String date= "";
                try {
                    // The server date is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM
                    // yyyy" with month names from the default locale. If parsing fails the date
                    // stays empty.
                    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = inputDateFormat.parse(review.date);
                    date = new SimpleDateFormat("dd MMM yyyy").format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                reviewDateText.setText(date);
                // The last row shown has no divider under it.
                if (i == length[0] - 1){
                    divider.setVisibility(View.GONE);
                }

                reviewContainer.addView(reviewView);
            }
        } else {
            // With no reviews the whole review section is hidden.
            reviewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like Back, and the result of the superclass call is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onReviewSubmitted(String id, String rating, String review, String date) {
        // An empty id means the customer has no review yet; the block then stays empty and its edit
        // button writes the first review. Otherwise the id is kept for the edit dialog.
        if (id.equals("")){
            ratingIdText.setText("");
        }else{
            ratingIdText.setText(id);
            BigDecimal review_rating;
            try {
                // A null or unparseable rating is shown as zero stars.
                review_rating = new BigDecimal(rating);
            } catch (Exception e) {
                review_rating = BigDecimal.ZERO;
            }
            customerRatingBar.setRating(review_rating.floatValue());
            reviewText.setText(review);
        }
    }
}
