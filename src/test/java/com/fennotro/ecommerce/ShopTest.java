package com.fennotro.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import org.junit.Test;

/** The shop, jobs 1-8 of issue 10, each run from the shop tab of the home screen against the server stand-in. */
public class ShopTest extends AppTest {

    private HomeActivity home;
    private EcommerceFragment shop;

    /** The retailer logs in and opens the shop tab of the bottom bar; its sections have loaded. */
    private EcommerceFragment openShop() {
        home = home();
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnShop);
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

    /** Taps what shows this text (the nearest view with a click handler) once it shows: the screen that starts, if any. */
    private static Activity tap(View root, String text) {
        View[] found = new View[1];
        AppDriver.await(() -> (found[0] = find(root, text)) != null);
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.next();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static String texts(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    /** Scrolls a product grid to its end until it holds `count` products; its texts. */
    private static String scrollAll(RecyclerView grid, int count) {
        AppDriver.await(() -> {
            if (grid.getAdapter() == null) {
                return false;
            }
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            return grid.getAdapter().getItemCount() == count;
        });
        StringBuilder all = new StringBuilder();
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
        tap(categories.findViewById(R.id.llCategories), "Groceries");
        AppDriver.await(() -> texts(categories).contains("Edible Oils"));
        assertFalse(texts(categories).contains("Soaps"));

        Activity category = tap(categories.findViewById(R.id.llSubCategories), "All");
        assertEquals(CategoryActivity.class, category.getClass());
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
}
