/*
 * Callback that receives the districts DistrictLoader parsed, which may be an empty list.
 */
package app.api;

import java.util.ArrayList;

public interface DistrictListener {
    void onDistrictsLoaded(ArrayList<District> districtList);
}
