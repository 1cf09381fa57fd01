package app.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the circle list for the mobile and data-card forms and hands it to the listener, one
 * Keyed per circle (key = circle_id, value = circle_name).
 */
public class OperatorListLoader implements ResponseListener {

    public Context context;
    public RecentRechargeListener listener;

    public OperatorListLoader(Context context, RecentRechargeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        // The circle list's endpoint, named the way ApiUrls names the others; read at each load,
        // so it follows ApiUrls.setBaseUrl.
        new ProgressRequest(context, ApiUrls.CIRCLE_LIST_URL, new HashMap<String, String>(), this, Boolean.TRUE).execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            // The listener always receives a list, which keeps the circles read before a failure.
            ArrayList<Keyed> circles = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Keyed circle = new Keyed();
                    circle.key = object.getString("circle_id");
                    circle.value = object.getString("circle_name");
                    circles.add(circle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onCirclesLoaded(circles);
        }
    }
}
