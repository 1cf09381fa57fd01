/*
 * Loads the list of states. loadStates posts an empty parameter map to the states endpoint through
 * ProgressRequest, and onResponse turns the JSON array into StateItem objects for the
 * StateListCallback.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateLoader implements ResponseListener {

    public Context context;
    public StateListCallback callback;
    private Boolean showProgress;

    public StateLoader(Context context, StateListCallback callback, Boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    public void loadStates() {
        HashMap<String, String> params = new HashMap<>();
        ProgressRequest request = new ProgressRequest(context, ApiUrls.STATES_URL, params, this, showProgress);
        request.execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // On error the callback is not called at all.
        if (!error) {
            ArrayList<StateItem> stateList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String stateId = jsonObject.getString("state_id");
                    String stateName = jsonObject.getString("state_name");

                    StateItem stateItem = new StateItem(stateId, stateName);
                    stateList.add(stateItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.onStatesLoaded(stateList);
        }
    }
}
