/*
 * Parses a JSON array of sub-categories into Category objects and passes the list to a
 * SubCategoryCallback. The class sends no request itself; it stores a URL and parameters and
 * receives data only as the ResponseListener of a ProgressRequest.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryLoader implements ResponseListener {

    public Context context;
    public String url;
    public HashMap<String, String> params;
    public SubCategoryCallback listener;

    @Override
    public void onResponse(String response, boolean error) {
        // When error is true the callback is skipped, so the caller gets nothing back.
        if (!error) {
            ArrayList<Category> subCategoryList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String subCategoryId = jsonObject.getString("sub_category_id");
                    String subCategoryName = jsonObject.getString("sub_category_name");
                    String subCategoryImg = jsonObject.getString("sub_category_img");
                    String categoryId = jsonObject.getString("category_id");
                    String categoryName = jsonObject.getString("category_name");

                    // Arguments follow Category's constructor order: the sub-category id, name and
                    // image, then the category id and name.
                    Category category = new Category(subCategoryId, subCategoryName, subCategoryImg, categoryId, categoryName);
                    subCategoryList.add(category);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            listener.onSubCategoriesLoaded(subCategoryList);
        }
    }

    public SubCategoryLoader(Context context, String url, HashMap<String, String> params, SubCategoryCallback listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }
}
