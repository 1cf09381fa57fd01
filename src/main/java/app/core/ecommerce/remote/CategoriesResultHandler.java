/*
 * A CategoriesCallback fixed to ApiUrls.categoryUrl with no request parameters; the reply is
 * parsed and delivered exactly as its superclass does it.
 */
package app.core.ecommerce.remote;

import android.content.Context;

import app.api.ApiUrls;
import app.ecommerce.remote.CategoriesCallback;
import app.ecommerce.remote.CategoriesListener;

import java.util.HashMap;

/**
 * The categories reply of categoryUrl, read like CategoriesCallback reads categoriesUrl's.
 */
public class CategoriesResultHandler extends CategoriesCallback {
    public CategoriesResultHandler(Context context, CategoriesListener listener, Boolean showProgress) {
        super(context, ApiUrls.categoryUrl, new HashMap<>(), listener, showProgress);
    }
}
