/*
 * Opens BrandActivity for the Brand fixed at construction, passing the whole Brand object under
 * the "Brand" key, so that type must be one putExtra accepts.
 */
package app.ecommerce.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.BrandActivity;
import com.fennotro.ecommerce.SubCategoryActivity;

import app.ecommerce.remote.Brand;

public class BrandOpenClickListener implements View.OnClickListener {

    public final SubCategoryActivity activity;
    public final Brand brand;

    public BrandOpenClickListener(SubCategoryActivity activity, Brand brand) {
        this.activity = activity;
        this.brand = brand;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BrandActivity.class);
        intent.putExtra("Brand", brand);
        activity.startActivity(intent);
    }
}
