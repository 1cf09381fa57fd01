/*
 * Builds the shop home screen from six sections: slider, categories, flash sale, top products,
 * best sellers and featured products. onCreateView shows each section's shimmer placeholder, hides
 * its real view and starts that section's ProgressRequest (two for categories), whose handler
 * reports back through the listener interfaces this fragment implements. onResponse fills the
 * slider and onCategoriesLoaded fills the categories grid, each swapping the shimmer for content.
 * attachedContext is set in onAttach and cleared in onDetach, and these callbacks check it so a
 * late response leaves the views alone. The options menu draws a cart badge from cartCount.
 */
package com.fennotro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.facebook.shimmer.ShimmerFrameLayout;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jama.carouselview.CarouselView;
import com.fennotro.HomeActivity;
import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.SearchActivity;
import com.fennotro.ecommerce.WishlistActivity;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.core.ecommerce.remote.BestSellersListener;
import app.core.ecommerce.remote.BestSellersLoader;
import app.core.ecommerce.remote.CartCountListener;
import app.ecommerce.remote.Category;
import app.ecommerce.remote.CategoriesCallback;
import app.ecommerce.remote.CategoriesListener;
import app.core.ecommerce.remote.CategoriesResultHandler;
import app.core.ecommerce.remote.FeaturedProductsListener;
import app.core.ecommerce.remote.FeaturedProductsLoader;
import app.core.ecommerce.remote.FlashSaleListener;
import app.core.ecommerce.remote.FlashSaleLoader;
import app.ecommerce.remote.HomeProductRow;
import app.core.ecommerce.remote.TopProductsListener;
import app.core.ecommerce.remote.TopProductsLoader;
import app.ecommerce.remote.UserType;
import app.core.ecommerce.remote.UserTypeListener;
import app.core.ecommerce.remote.UserTypeLoader;
import app.core.listeners.CarouselClickListener;
import app.ui.shortcuts.EcommerceCategoriesClickListener;
import app.ui.shortcuts.EcommerceCategoryClickListener;
import app.ui.shortcuts.EcommerceGridListenerThree;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces are how the request handlers created in onCreateView and onResume
 * deliver their results, since each handler is given this fragment as its listener.
 */
public class EcommerceFragment extends Fragment implements ResponseListener,
        FlashSaleListener, CategoriesListener, TopProductsListener, BestSellersListener, FeaturedProductsListener, CartCountListener, UserTypeListener {

    /**
     * Cart badge number read by onCreateOptionsMenu, where zero hides the badge panel. The badge
     * shows the value held when the menu was last built, so a change appears only once the options
     * menu is created again.
     */
    public int cartCount = 0;
    public CarouselView carouselView;
    /**
     * Each section pairs a content view with a shimmer placeholder. The shimmer is made visible
     * and the content hidden before the section's request starts, and the two are swapped when the
     * data arrives.
     */
    public ShimmerFrameLayout sliderShimmer;
    public GridLayout categoriesGrid;
    public LinearLayout categoriesLayout;
    public RoundRectView categoryViewAll;
    public ShimmerFrameLayout categoriesShimmer;
    public GridLayout topProductsGrid;
    public LinearLayout topProductsLayout;
    public RoundRectView topProductsViewAll;
    public ShimmerFrameLayout topProductsShimmer;
    public GridLayout featuredProductsGrid;
    public LinearLayout featuredProductsLayout;
    public RoundRectView featuredProductsViewAll;
    public ShimmerFrameLayout featuredProductsShimmer;
    public LinearLayout bestSellersLayout;
    public LinearLayout llBestSellers;
    public RoundRectView bestSellersViewAll;
    public ShimmerFrameLayout bestSellersShimmer;
    public LinearLayout flashSaleLayout;
    public CountdownView countdownView;
    public LinearLayout llFlashSale;
    public ShimmerFrameLayout flashSaleShimmer;

    /**
     * Non-null only between onAttach and onDetach. Network callbacks and ImageLoadTask test it
     * before touching views, so a result that arrives after the fragment is detached is dropped.
     */
    public Context attachedContext;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ecommerce, container, false);
        // Fails early if the host is missing (NullPointerException) or is not HomeActivity
        // (ClassCastException), before the static drawer fields of HomeActivity are used.
        Objects.requireNonNull((HomeActivity) getActivity());
        // NotificationsFragment and ProfileFragment lock the shared drawer through lockDrawer, so
        // this screen unlocks it again for swiping and for the menu button.
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        carouselView = rootView.findViewById(R.id.carouselView);
        categoriesLayout = rootView.findViewById(R.id.categoriesLayout);
        categoryViewAll = rootView.findViewById(R.id.categoryViewAll);
        categoriesGrid = rootView.findViewById(R.id.glCategories);
        flashSaleLayout = rootView.findViewById(R.id.flashSaleLayout);
        countdownView = rootView.findViewById(R.id.countdownView);
        llFlashSale = rootView.findViewById(R.id.llFlashSale);
        topProductsLayout = rootView.findViewById(R.id.topProductsLayout);
        topProductsViewAll = rootView.findViewById(R.id.topProductsViewAll);
        topProductsGrid = rootView.findViewById(R.id.glTopProducts);
        bestSellersLayout = rootView.findViewById(R.id.bestSellersLayout);
        llBestSellers = rootView.findViewById(R.id.llBestSellers);
        bestSellersViewAll = rootView.findViewById(R.id.bestSellersViewAll);
        featuredProductsLayout = rootView.findViewById(R.id.featuredProductsLayout);
        featuredProductsViewAll = rootView.findViewById(R.id.featuredProductsViewAll);
        featuredProductsGrid = rootView.findViewById(R.id.glFeaturedProducts);

        sliderShimmer = rootView.findViewById(R.id.shimmer_slider_layout);
        categoriesShimmer = rootView.findViewById(R.id.shimmer_categories_layout);
        flashSaleShimmer = rootView.findViewById(R.id.shimmer_flash_view);
        topProductsShimmer = rootView.findViewById(R.id.shimmer_top_products_view);
        bestSellersShimmer = rootView.findViewById(R.id.shimmer_best_sellers_view);
        featuredProductsShimmer = rootView.findViewById(R.id.shimmer_featured_products_view);

        setHasOptionsMenu(true);

        // Replaces the listener on the shared navigation view. Returning true for every item marks
        // the tapped item as selected and does nothing else.
        HomeActivity.navDrawerView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        return true;
                    }
                });

        sliderShimmer.setVisibility(View.VISIBLE);
        carouselView.setVisibility(View.GONE);
        // The fragment itself is the ResponseListener here, so the slider JSON arrives in
        // onResponse.
        new ProgressRequest(requireContext(), ApiUrls.sliderUrl, new HashMap<>(), this, false).execute();

        // Two category requests start: one on categoryUrl through CategoriesResultHandler and one
        // on categoriesUrl through CategoriesCallback, each with this fragment as listener.
        new ProgressRequest(requireContext(), ApiUrls.categoryUrl, new HashMap<>(), new CategoriesResultHandler(requireContext(), this, false), false).execute();
        categoriesShimmer.setVisibility(View.VISIBLE);
        categoriesGrid.setVisibility(View.GONE);
        HashMap<String, String> categoriesParams = new HashMap<>();
        new ProgressRequest(requireContext(), ApiUrls.categoriesUrl, categoriesParams, new CategoriesCallback(requireContext(), ApiUrls.categoriesUrl, categoriesParams, this, false), false).execute();

        flashSaleShimmer.setVisibility(View.VISIBLE);
        llFlashSale.setVisibility(View.GONE);
        HashMap<String, String> fSParams = new HashMap<>();
        // All four product rows call productsUrl and differ only in this encrypted type value,
        // taken from the matching HomeProductRow constant. The same map and URL are also handed to
        // the loader.
        fSParams.put("type", AppUtils.encrypt(String.valueOf(HomeProductRow.FLASH_SALE)));
        new ProgressRequest(requireContext(), ApiUrls.productsUrl, fSParams, new FlashSaleLoader(requireContext(), ApiUrls.productsUrl, fSParams, this, false), false).execute();

        topProductsShimmer.setVisibility(View.VISIBLE);
        topProductsGrid.setVisibility(View.GONE);
        HashMap<String, String> tPParams = new HashMap<>();
        tPParams.put("type", AppUtils.encrypt(String.valueOf(HomeProductRow.TOP_PRODUCTS)));
        new ProgressRequest(requireContext(), ApiUrls.productsUrl, tPParams, new TopProductsLoader(requireContext(), ApiUrls.productsUrl, tPParams, this, false), false).execute();

        bestSellersShimmer.setVisibility(View.VISIBLE);
        llBestSellers.setVisibility(View.GONE);
        HashMap<String, String> bSParams = new HashMap<>();
        bSParams.put("type", AppUtils.encrypt(String.valueOf(HomeProductRow.BEST_SELLERS)));
        new ProgressRequest(requireContext(), ApiUrls.productsUrl, bSParams, new BestSellersLoader(requireContext(), ApiUrls.productsUrl, bSParams, this, false), false).execute();

        featuredProductsShimmer.setVisibility(View.VISIBLE);
        featuredProductsGrid.setVisibility(View.GONE);
        HashMap<String, String> fPParams = new HashMap<>();
        fPParams.put("type", AppUtils.encrypt(String.valueOf(HomeProductRow.FEATURED_PRODUCTS)));
        new ProgressRequest(requireContext(), ApiUrls.productsUrl, fPParams, new FeaturedProductsLoader(requireContext(), ApiUrls.productsUrl, fPParams, this, false), false).execute();

        return  rootView;
    }

    /**
     * Draws badge_icon_layout offscreen into a bitmap and sets that bitmap as the cart icon,
     * because a menu icon is only a drawable and cannot hold the count view itself.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first means each rebuild inflates ecommerce_menu into an empty menu, so items
        // already present are not duplicated.
        menu.clear();
        inflater.inflate(R.menu.ecommerce_menu, menu);

        MenuItem itemCart = menu.findItem(R.id.miCart);
        Context context = requireContext();
        int value = cartCount;

        View actionView = LayoutInflater.from(context).inflate(R.layout.badge_icon_layout, null);
        ImageView mCart = actionView.findViewById(R.id.icon_badge);
        mCart.setImageResource(R.drawable.ic_outline_shopping_cart_24);

        // Zero hides the counter panel entirely; any other value is shown as text, so 3 becomes
        // "3".
        if(value == 0) {
            actionView.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        } else {
            ((TextView) actionView.findViewById(R.id.count)).setText("" + value);
        }

        // The view is never attached to a window, so it is measured and laid out by hand, and
        // UNSPECIFIED lets it take its natural size. Without this its size stays zero,
        // getDrawingCache returns null and createBitmap fails.
        actionView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        actionView.layout(0, 0, actionView.getMeasuredWidth(), actionView.getMeasuredHeight());

        actionView.setDrawingCacheEnabled(true);
        actionView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied because disabling the drawing cache on the next line releases
        // it.
        Bitmap bitmap = Bitmap.createBitmap(actionView.getDrawingCache());
        actionView.setDrawingCacheEnabled(false);
        itemCart.setIcon(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Cart, search and wishlist each start their activity, and the menu item toggles the drawer.
     * Every item, handled or not, is still passed to the superclass, whose result is returned.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.miCart:
                intent = new Intent(requireContext(), CartActivity.class);
                startActivity(intent);
                break;
            case R.id.miSearch:
                intent = new Intent(requireContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.miWishlist:
                startActivity(new Intent(requireContext(), WishlistActivity.class));
                break;
            case R.id.miMenu:
                DrawerLayout drawer = HomeActivity.drawerLayout;
                // The menu button toggles the start drawer, closing it when open and opening it
                // when closed. openDrawer throws when the layout has no start drawer.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Slider callback. The response must be a JSON array of objects, each with a slider_image
     * string, so two such objects give a carousel of size 2. An error flag or a detached fragment
     * leaves the shimmer showing. After a JSON failure or an empty array, the shimmer is still
     * hidden and the carousel shown.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(String response, boolean isError) {

        if (!isError && (attachedContext != null)) {

            try {
                JSONArray jSlider = new JSONArray(response);
                ArrayList<String> sliderImages = new ArrayList<>();

                for(int index = 0; index < jSlider.length(); index++) {
                    JSONObject jSliderObject = jSlider.getJSONObject(index);

                    String sliderImage = jSliderObject.getString("slider_image");
                    sliderImages.add(sliderImage);
                }

                // The carousel is configured only when there is at least one image. setSize comes
                // before show, and CarouselClickListener receives the URL list.
                if(sliderImages.size() > 0) {
                    carouselView.setSize(sliderImages.size());
                    carouselView.setCarouselViewListener(new CarouselClickListener(this, sliderImages));
                    carouselView.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sliderShimmer.setVisibility(View.GONE);
            carouselView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at most six categories as two rows of three, padding a short list up to a full row.
     * For 4 categories extraCount is 1, two placeholders are appended and six cells are built. 3
     * or 6 categories need no padding, and 8 show only the first six. The padding is appended to
     * the passed-in list itself.
     */
    @Override
    public void onCategoriesLoaded(ArrayList<Category> result) {

        if (attachedContext != null) {

            // An empty list hides the whole section and leaves the grid untouched.
            if (result.size() <= 0) {
                categoriesLayout.setVisibility(View.GONE);
            } else {
                int loopLength = 0;

                if (result.size() >= 6) {
                    loopLength = 6;
                } else {
                    loopLength = result.size();

                    // Pad the grid with invisible placeholders to fill the last row of three
                    int extraCount = loopLength % 3;
                    if (extraCount != 0) {
                        for (int index = 0; index < (3 - extraCount); index++) {
                            result.add(new Category("0", "", ""));
                        }

                        loopLength = result.size();
                    }
                }

                // The grid is rebuilt from scratch, so a repeat callback replaces the cells
                // instead of appending to them.
                categoriesGrid.removeAllViews();
                for (int index = 0; index < loopLength; index++) {
                    View view = LayoutInflater.from(requireContext()).inflate(R.layout.category_view, null);
                    ImageView categoryImage = view.findViewById(R.id.ivCategoryImage);
                    TextView categoryName = view.findViewById(R.id.tvCategoryName);

                    Category category = result.get(index);

                    categoryName.setText(category.name);
                    AppUtils.loadMediaImage(requireContext(), categoryImage, category.image);

                    // Id "0" marks a placeholder, so any category with that id is hidden.
                    // INVISIBLE rather than GONE keeps the cell's space, so the last row stays
                    // three wide.
                    if (category.id.equals("0")) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    view.setOnClickListener(new EcommerceCategoryClickListener(this, category));
                    categoriesGrid.addView(view);
                }

                categoriesGrid.getViewTreeObserver().addOnGlobalLayoutListener(new EcommerceGridListenerThree(this));
                // View-all receives the whole list, including categories beyond the first six and
                // any placeholders added above.
                categoryViewAll.setOnClickListener(new EcommerceCategoriesClickListener(this, result));

                categoriesShimmer.setVisibility(View.GONE);
                categoriesGrid.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Runs on every resume, not only the first, so the user type is fetched again whenever the
     * screen returns. UserTypeLoader gets this fragment as listener, and the loader's own context
     * is used for the request.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserTypeLoader userTypeLoader = new UserTypeLoader(requireContext(), this, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", AppUtils.encrypt(String.valueOf(UserType.a)));
        new ProgressRequest(userTypeLoader.context, ApiUrls.userTypeUrl, map, userTypeLoader, false).execute();
    }

    /**
     * Downloads one image on a background thread and sets it on the given view on the main thread.
     * As an inner class it holds this fragment, and onPostExecute checks attachedContext before
     * setting the image.
     */
    @SuppressLint("StaticFieldLeak")
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        public ImageView image;

        public ImageLoadTask(ImageView imageView) {
            this.image = imageView;
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            // Only the first URL is used, so execute needs at least one argument.
            String urldisplay = strings[0];
            Bitmap bitmap;
            // The stream is opened through Firebase Performance's URL wrapper and closed by
            // try-with-resources even when decoding fails. Any exception leaves the bitmap null,
            // and decodeStream also returns null for data it cannot decode.
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urldisplay))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (attachedContext != null) {
                // A null bitmap from a failed download clears whatever the view showed.
                image.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedContext = null;
    }
}
