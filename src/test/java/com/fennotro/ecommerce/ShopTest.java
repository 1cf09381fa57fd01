/*
 * Exercises the shop tab of the home screen: browsing categories, sub-categories and brands, the
 * home rows and their view-all screens, a product's details with cart, wishlist and reviews, cart
 * quantities and totals, and search. Each test starts from openShop(), which sets the home and
 * shop fields that menu() and the cart badge check rely on. Screens are reached by tapping text
 * found in a view and taking the activity AppDriver reports as started next. Product grids are
 * read through scrollAll(), which pages a RecyclerView until it holds a given number of products.
 */
package com.fennotro.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import org.junit.Test;

/** The shop, each job run from the shop tab of the home screen against the server stand-in. */
public class ShopTest extends AppTest {

    /**
     * Set by openShop(); menu() clicks this screen's menu, so openShop() must run first.
     */
    private HomeActivity home;
    private EcommerceFragment shop;

    /** The retailer logs in and opens the shop tab of the bottom bar; its sections have loaded. */
    private EcommerceFragment openShop() {
        home = home();
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnShop);
        // The fragment is looked up only once the container holds an EcommerceFragment; the two
        // grids becoming visible marks its sections as loaded.
        AppDriver.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof EcommerceFragment);
        shop = (EcommerceFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        AppDriver.await(() -> shop.topProductsGrid.getVisibility() == View.VISIBLE && shop.categoriesGrid.getVisibility() == View.VISIBLE);
        return shop;
    }

    /** Taps the shop menu's item: the screen it starts. */
    private Activity menu(int item) {
        shadowOf(home).clickMenuItem(item);
        return AppDriver.next();
    }

    /** Taps what shows this text once it shows: the screen that starts, if any. */
    private static Activity tap(View root, String text) {
        // Returns whatever activity AppDriver reports as started next, which callers cast to the
        // screen they expect.
        AppDriver.tap(root, text);
        return AppDriver.next();
    }

    private static String texts(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    /** Scrolls a product grid to its end until it holds `count` products; its texts. */
    private static String scrollAll(RecyclerView grid, int count) {
        AppDriver.await(() -> {
            // With no adapter yet there is nothing to scroll, so the wait goes on.
            if (grid.getAdapter() == null) {
                return false;
            }
            // Scrolls to the last item and lays the grid out. The wait ends only when the item
            // count equals count exactly, for example 6 for the category.
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            return grid.getAdapter().getItemCount() == count;
        });
        StringBuilder all = new StringBuilder();
        // Each position is scrolled to and laid out in turn so its view holder exists, because a
        // grid 800 tall lays out only the items that fit.
        for (int i = 0; i < count; i++) {
            grid.scrollToPosition(i);
            grid.layout(0, 0, 480, 800);
            all.append(AppDriver.texts(grid.findViewHolderForAdapterPosition(i).itemView));
        }
        return all.toString();
    }

    @Test
    public void browseCategoriesSubCategoriesBrands() {
        openShop();
        Activity categories = tap(shop.categoryViewAll, "View all");
        assertEquals(CategoriesActivity.class, categories.getClass());
        tap(categories.findViewById(R.id.llCategories), "Personal Care");
        tap(categories.findViewById(R.id.llSubCategories), "Soaps");
        // Choosing Groceries replaces the Personal Care sub-categories, so Edible Oils appears and
        // Soaps is gone.
        tap(categories.findViewById(R.id.llCategories), "Groceries");
        AppDriver.await(() -> texts(categories).contains("Edible Oils"));
        assertFalse(texts(categories).contains("Soaps"));

        Activity category = tap(categories.findViewById(R.id.llSubCategories), "All");
        assertEquals(CategoryActivity.class, category.getClass());
        // All of Groceries spans six products; Rice and Grains narrows it to four and the Sahyadri
        // Farms brand to two.
        String grid = scrollAll(category.findViewById(R.id.rvProducts), 6);
        for (String product : new String[]{"Basmati Rice", "Sona Masoori Rice", "Brown Rice", "Jowar Flour", "Groundnut Oil", "Sunflower Oil"}) {
            assertTrue(product, grid.contains(product));
        }

        Activity subCategory = tap(category.findViewById(R.id.llSubCategory), "Rice and Grains");
        assertEquals(SubCategoryActivity.class, subCategory.getClass());
        assertTrue(scrollAll(subCategory.findViewById(R.id.rvProducts), 4).contains("Jowar Flour"));
        Activity brand = tap(subCategory.findViewById(R.id.llBrands), "Sahyadri Farms");
        assertEquals(BrandActivity.class, brand.getClass());
        String brandGrid = scrollAll(brand.findViewById(R.id.rvProducts), 2);
        assertTrue(brandGrid.contains("Brown Rice") && brandGrid.contains("Jowar Flour"));
    }

    @Test
    public void shopHomeShowsSliderTilesAndRowsEachOpeningItsScreen() {
        openShop();
        // Waits until all three view-all links have click listeners before tapping any of them.
        AppDriver.await(() -> shop.carouselView.getVisibility() == View.VISIBLE && shop.llFlashSale.getVisibility() == View.VISIBLE
                && shop.topProductsViewAll.hasOnClickListeners() && shop.featuredProductsViewAll.hasOnClickListeners() && shop.bestSellersViewAll.hasOnClickListeners());
        assertEquals(View.GONE, shop.sliderShimmer.getVisibility());
        Activity category = tap(shop.categoriesGrid, "Personal Care");
        // Personal Care carries category id 2 in the intent.
        assertEquals("2", category.getIntent().getStringExtra("CategoryID"));

        Activity top = tap(shop.topProductsViewAll, "View all");
        assertEquals(ProductsActivity.class, top.getClass());
        String topGrid = scrollAll(top.findViewById(R.id.rvProducts), 3);
        assertTrue(topGrid.contains("Basmati Rice") && topGrid.contains("Sona Masoori Rice") && topGrid.contains("Neem Soap"));
        // The featured view-all passes its products in the ProductList extra, two here.
        assertEquals(2, ((java.util.List<?>) tap(shop.featuredProductsViewAll, "View all").getIntent().getSerializableExtra("ProductList")).size());
        assertTrue(AppDriver.texts(shop.llBestSellers).contains("Brown Rice"));
        tap(shop.bestSellersViewAll, "View all");
        // The flash-sale row opens product details for product 1004.
        Activity flash = tap(shop.llFlashSale, "Jowar Flour");
        assertEquals(ProductDetailsActivity.class, flash.getClass());
        assertEquals("1004", flash.getIntent().getStringExtra("ProductID"));
    }

    /** The row or cell of a list (a child of root) showing this name. */
    private static View cell(View root, String name) {
        // Climbs from the matched view until its parent is root, giving root's direct child: the
        // whole row or cell.
        View view = AppDriver.find(root, name);
        while (view.getParent() != root) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void productDetailsVariantsCartWishlistAndReviews() {
        openShop();
        ProductDetailsActivity product = (ProductDetailsActivity) tap(shop.topProductsGrid, "Basmati Rice");
        // Both the reviewer name and the price must load before the texts are read.
        AppDriver.await(() -> texts(product).contains("Vijay Kale") && texts(product).contains("449"));
        String shown = texts(product);
        // 449 is the selling price, 499 the list price and -10% the discount; 5 Kg is one of the
        // variants and Asha More another reviewer.
        assertTrue(shown, shown.contains("449") && shown.contains("499") && shown.contains("-10%") && shown.contains("5 Kg") && shown.contains("Asha More"));

        java.util.Map<String, Integer> cart = server.shop.shop(server.member(MOBILE)).cart;
        product.findViewById(R.id.addToCartView).performClick();
        AppDriver.await(() -> Integer.valueOf(1).equals(cart.get("5001")));
        product.findViewById(R.id.addView).performClick();
        // After addView, both the count shown and the server cart reach 2.
        AppDriver.await(() -> Integer.valueOf(2).equals(cart.get("5001")) && "2".equals(product.countText.getText().toString()));
        AppDriver.find(product.variantGroup, "5 Kg").performClick();
        // Picking 5 Kg with the count at 2 shows an amount of 2300.
        assertEquals("2300", product.amountText.getText().toString());

        product.addWishlistIcon.performClick();
        AppDriver.await(() -> product.removeWishlistIcon.getVisibility() == View.VISIBLE);
        assertTrue(server.shop.shop(server.member(MOBILE)).wishlist.contains("1001"));

        // A first review: no stars is refused on the device, then four stars with a text are kept.
        product.editReviewButton.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) sheet.findViewById(R.id.txtReview)).setText("Fragrant and long.");
        sheet.findViewById(R.id.saveView).performClick();
        // Saving with no stars gives a toast and keeps the sheet open, so the same sheet is rated
        // and saved again.
        assertEquals(app().getString(R.string.please_give_rating), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) sheet.findViewById(R.id.ratingBar)).setRating(4);
        sheet.findViewById(R.id.saveView).performClick();
        AppDriver.await(() -> !sheet.isShowing());
        // The product had two reviews, so the member's review makes three.
        assertEquals(3, server.shop.reviews("1001").size());

        // Opened again, the screen shows the member's review, and editing it changes that review.
        ProductDetailsActivity again = (ProductDetailsActivity) tap(shop.topProductsGrid, "Basmati Rice");
        AppDriver.await(() -> "Fragrant and long.".equals(again.reviewText.getText().toString()));
        again.editReviewButton.performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) edit.findViewById(R.id.ratingBar)).setRating(5);
        edit.findViewById(R.id.saveView).performClick();
        AppDriver.await(() -> !edit.isShowing());
        // Editing replaces the member's review in place: there are still three, and the third is
        // now rated 5.
        assertEquals(3, server.shop.reviews("1001").size());
        assertEquals("5", server.shop.reviews("1001").get(2).rating);
    }

    @Test
    public void cartQuantitiesRemoveTotalsAndHomeCount() {
        openShop();
        cell(shop.topProductsGrid, "Basmati Rice").findViewById(R.id.ivAddToCart).performClick();
        cell(shop.topProductsGrid, "Neem Soap").findViewById(R.id.ivAddToCart).performClick();
        java.util.Map<String, Integer> cart = server.shop.shop(server.member(MOBILE)).cart;
        AppDriver.await(() -> cart.size() == 2);

        // Captured before the cart opens, while the home screen is in front.
        org.robolectric.android.controller.ActivityController<? extends Activity> homeScreen = AppDriver.front();
        CartActivity screen = (CartActivity) menu(R.id.miCart);
        // Basmati Rice at 449 plus Neem Soap makes 484, so Neem Soap costs 35; one more Basmati
        // gives 933, and removing it returns 484.
        AppDriver.await(() -> "484".equals(screen.totalAmountView.getText().toString()));
        View basmati = cell(screen.cartListLayout, "Basmati Rice");
        basmati.findViewById(R.id.ivAdd).performClick();
        AppDriver.await(() -> "933".equals(screen.totalAmountView.getText().toString()));
        assertEquals(Integer.valueOf(2), cart.get("5001"));
        cell(screen.cartListLayout, "Basmati Rice").findViewById(R.id.ivRemove).performClick();
        AppDriver.await(() -> "484".equals(screen.totalAmountView.getText().toString()));
        cell(screen.cartListLayout, "Neem Soap").findViewById(R.id.ivRemoveProduct).performClick();
        // Removing the Neem Soap line leaves 449 and only variant 5001.
        AppDriver.await(() -> "449".equals(screen.totalAmountView.getText().toString()));
        assertEquals(java.util.Set.of("5001"), cart.keySet());

        // Back on the shop tab, the cart badge counts the lines left.
        AppDriver.front().pause();
        // Pausing the cart and restarting the home screen it was opened from lets the shop
        // fragment refresh its cart count to the one line left.
        homeScreen.restart().resume();
        AppDriver.await(() -> shop.cartCount == 1);
    }

    @Test
    public void searchSuggestsWhileTypingThenPagesTheChosenResults() {
        openShop();
        SearchActivity search = (SearchActivity) menu(R.id.miSearch);
        android.widget.EditText query = (android.widget.EditText) search.searchView.getChildAt(0);
        query.setText("gr");
        shadowOf(Looper.getMainLooper()).idle();
        // After gr the search view shows only the query, with no suggestions; groc brings up
        // Groceries.
        assertEquals("gr", texts(search.searchView).trim());
        query.setText("groc");
        tap(search.searchView, "Groceries");
        // Choosing Groceries pages through six results.
        String results = scrollAll(search.recyclerView, 6);
        assertTrue(results.contains("Sunflower Oil") && results.contains("Basmati Rice"));
    }

    private static String texts(View view) {
        return AppDriver.texts(view);
    }
}
