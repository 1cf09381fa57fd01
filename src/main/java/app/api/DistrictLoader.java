/*
 * Fetches the districts of one state and hands them to a DistrictListener. loadDistricts posts the
 * state id through ProgressRequest with this object as the response listener, and onResponse
 * parses the reply into District objects. Nothing is fetched until loadDistricts is called.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictLoader implements ResponseListener {
    public Context context;
    public DistrictListener listener;
    public String stateId;

    public DistrictLoader(Context context, String stateId, DistrictListener listener, Boolean showProgress) {
        this.context = context;
        this.stateId = stateId;
        this.listener = listener;
    }

    public void loadDistricts() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The state id value is encrypted before sending, while the key stays plain.
        hashMap.put("state_id", AppUtils.encrypt(stateId));
        new ProgressRequest(context, ApiUrls.districtsUrl, hashMap, this, Boolean.TRUE).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies never reach the listener, so a caller waiting for districts gets no call.
        if (!isError) {
            ArrayList<District> districtList = new ArrayList<>();

            // If an element lacks district_id or district_name, parsing stops there and the
            // listener still gets the districts read so far.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String districtId = jsonObject.getString("district_id");
                    String districtName = jsonObject.getString("district_name");
                    districtList.add(new District(districtId, districtName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            listener.onDistrictsLoaded(districtList);
        }
    }
}
