/*
 * Two-level category browser. Main categories come either from a serialized "CategoryList" intent
 * extra or from a server request, and showCategories renders them. Clicking one highlights it,
 * starts a new subCategoryList holding an "All" entry and requests that category's sub categories.
 * The request callback forwards a reply only while its list is still the current subCategoryList,
 * so replies to earlier clicks are dropped. onSubCategoriesLoaded appends the reply after "All"
 * and renders every entry, each opening through CategoryClickListener.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.SubCategoryLoader;
import app.api.SubCategoryCallback;
import app.api.AppUtils;
import app.api.Category;
import app.api.ApiUrls;
import app.ecommerce.listeners.CategoryClickListener;
import app.ecommerce.remote.CategoriesCallback;
import app.ecommerce.remote.CategoriesListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesActivity extends AppCompatActivity implements CategoriesListener, SubCategoryCallback {

    public LinearLayout categoriesLayout;
    public LinearLayout subCategoriesLayout;
    public ShimmerFrameLayout categoriesShimmer;
    public ShimmerFrameLayout subCategoriesShimmer;
    /**
     * Replaced on each category click; object identity marks the latest request, and replies are
     * appended after its leading "All" entry.
     */
    public ArrayList<Category> subCategoryList = new ArrayList<>();

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        getSupportActionBar().setTitle(R.string.categories);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        categoriesLayout = findViewById(R.id.llCategories);
        subCategoriesLayout = findViewById(R.id.llSubCategories);
        categoriesShimmer = findViewById(R.id.shimmer_categories_layout);
        subCategoriesShimmer = findViewById(R.id.shimmer_sub_category_view);

        // The sub category pane stays in its shimmer state until a main category is selected.
        subCategoriesShimmer.setVisibility(View.VISIBLE);
        subCategoriesLayout.setVisibility(View.GONE);

        Intent i = getIntent();
        if(i.hasExtra("CategoryList")) {
            categoriesShimmer.setVisibility(View.VISIBLE);
            categoriesLayout.setVisibility(View.GONE);

            // The extra must be a serialized ArrayList of main categories, or this cast fails.
            ArrayList<app.ecommerce.remote.Category> categoryList = (ArrayList<app.ecommerce.remote.Category>) i.getSerializableExtra("CategoryList");
            showCategories(categoryList);
        } else {
            categoriesShimmer.setVisibility(View.VISIBLE);
            categoriesLayout.setVisibility(View.GONE);

            HashMap<String, String> hashMap = new HashMap<>();
            // ProgressRequest reports its response to the CategoriesCallback post, which was
            // created with this activity as its listener.
            CategoriesCallback post = new CategoriesCallback(this, ApiUrls.categoriesUrl, hashMap, this, Boolean.FALSE);
            new ProgressRequest(this, ApiUrls.categoriesUrl, hashMap, post, Boolean.FALSE).execute();
        }
    }

    @Override
    public void onCategoriesLoaded(ArrayList<app.ecommerce.remote.Category> categoryList) {
        showCategories(categoryList);
    }

    public final void showCategories(ArrayList<app.ecommerce.remote.Category> categoryList) {
        // Rows are rebuilt so repeated calls never stack duplicate categories.
        categoriesLayout.removeAllViews();
        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            final View rowView = LayoutInflater.from(this).inflate(R.layout.category_view_1, null);
            ImageView categoryImage = rowView.findViewById(R.id.ivCategoryImage);
            final TextView categoryName = rowView.findViewById(R.id.tvCategoryName);

            // The row's position is captured so the click handler knows which child to highlight.
            final int index = i;

            final app.ecommerce.remote.Category category = categoryList.get(i);

            categoryName.setText(category.name);
            AppUtils.loadMediaImage(this, categoryImage, category.image);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoriesActivity activity = CategoriesActivity.this;

                    int position = index;

                    // Highlight the selected category
                    for (int i = 0; i < activity.categoriesLayout.getChildCount(); i++) {
                        View child = activity.categoriesLayout.getChildAt(i);
                        TextView categoryName = child.findViewById(R.id.tvCategoryName);
                        CardView categoryCardView = child.findViewById(R.id.cvCategory);
                        if (position == i) {
                            categoryName.setTextColor(Color.WHITE);
                            categoryCardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.color_1));
                        } else {
                            categoryName.setTextColor(Color.GRAY);
                            categoryCardView.setCardBackgroundColor(Color.WHITE);
                        }
                    }

                    // First entry stands for all sub categories of the selected category
                    subCategoryList = new ArrayList<>();
                    // The "All" entry uses the id "-1", an empty image and the parent category's
                    // id and name. onSubCategoriesLoaded recognises it by that id.
                    subCategoryList.add(0, new Category("-1", activity.getResources().getString(R.string.all), "", category.id, category.name));

                    subCategoriesShimmer.setVisibility(View.VISIBLE);
                    subCategoriesLayout.setVisibility(View.GONE);

                    HashMap<String, String> hashMap = new HashMap<>();
                    // The category id is passed through AppUtils.encrypt before it is sent.
                    hashMap.put("category_id", AppUtils.encrypt(category.id));
                    // Captures the list object made for this click so the callback can tell
                    // whether a newer click has replaced it.
                    final ArrayList<Category> requestList = subCategoryList;
                    SubCategoryLoader post = new SubCategoryLoader(activity, ApiUrls.subCategoryUrl, hashMap, new SubCategoryCallback() {
                        @Override
                        public void onSubCategoriesLoaded(ArrayList<Category> subCategories) {
                            // Only the response to the latest click is shown.
                            if (requestList == CategoriesActivity.this.subCategoryList) {
                                CategoriesActivity.this.onSubCategoriesLoaded(subCategories);
                            }
                        }
                    }, Boolean.FALSE);
                    new ProgressRequest(activity, ApiUrls.subCategoryUrl, hashMap, post, Boolean.FALSE).execute();
                }
            });

            categoriesLayout.addView(rowView);
        }

        // Selects the first category automatically. performClick runs the handler above at once,
        // so the sub category request starts without user input. With no categories, the sub
        // category shimmer stays visible.
        if (categoriesLayout.getChildCount() > 0) {
            View rowView = categoriesLayout.getChildAt(0);
            rowView.performClick();
        }

        categoriesShimmer.setVisibility(View.GONE);
        categoriesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubCategoriesLoaded(ArrayList<Category> subCategories) {
        // Appends to the list that already holds "All", so "All" is always first. Three sub
        // categories give four rows.
        subCategoryList.addAll(subCategories);

        // Renders from the combined list rather than from the reply alone.
        subCategories = subCategoryList;

        subCategoriesLayout.removeAllViews();
        int size = subCategories.size();
        for (int i = 0; i < size; i++) {
            final View rowView = LayoutInflater.from(this).inflate(R.layout.sub_category_view, null);
            ImageView categoryImage = rowView.findViewById(R.id.ivSubCategoryImage);
            TextView categoryName = rowView.findViewById(R.id.tvSubCategoryName);
            View divider = rowView.findViewById(R.id.divider);
            Category category = subCategories.get(i);

            categoryName.setText(category.name);

            // The "-1" entry gets a fixed tinted icon, since it has no image of its own.
            if (category.id.equals("-1")) {
                categoryImage.setImageResource(R.drawable.ic_baseline_done_all_24);
                categoryImage.setColorFilter(ContextCompat.getColor(this, R.color.color_2));
            } else {
                AppUtils.loadMediaImage(this, categoryImage, category.image);
            }

            // The last row hides its divider.
            if (i == size - 1) divider.setVisibility(View.GONE);

            // The "All" entry gets the same click listener as real sub categories and carries the
            // parent category's id and name.
            rowView.setOnClickListener(new CategoryClickListener(this, category));

            subCategoriesLayout.addView(rowView);
        }

        subCategoriesShimmer.setVisibility(View.GONE);
        subCategoriesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a toast is shown when offline; no request is retried.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
