/*
 * Turns a categories reply into Category objects and passes them on through CategoriesListener.
 * onResponse parses the reply text as a JSON array, builds one Category per entry and then calls
 * listener.onCategoriesLoaded once with the whole list.
 */
package app.ecommerce.remote;

import android.content.Context;

import app.api.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the main categories, an array of {"category_id","category_name","category_img"}, and
 * hands them to the listener. A parse error keeps the categories read so far.
 */
public class CategoriesCallback implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public CategoriesListener listener;

    public CategoriesCallback(Context context, String url, HashMap<String, String> params, CategoriesListener listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // An error reply returns at once, so the listener gets no callback at all in that case.
        if (!isError) {
            ArrayList<Category> categories = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws when a key is missing, which ends the loop at that entry;
                    // e.g. in three entries where the second lacks "category_img", only the first
                    // category is delivered.
                    categories.add(new Category(jsonObject.getString("category_id"), jsonObject.getString("category_name"), jsonObject.getString("category_img")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the catch, so the listener is also called when the reply isn't a JSON
            // array at all, then with an empty list.
            listener.onCategoriesLoaded(categories);
        }
    }
}
