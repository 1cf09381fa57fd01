/*
 * Loads recharge history. fetchHistory posts the given params to the recharge history URL through
 * ProgressRequest, and onResponse turns the JSON array into one map per recharge and hands the
 * list to ListCallback. The maps use their own keys: operator for operator_name, amount for
 * recharge_amount, date for recharge_date and operator_image for icon. Code that reads the list
 * must use these keys.
 */
package app.api;

import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryLoader implements ResponseListener {

    public Context context;
    public ListCallback callback;
    public HashMap<String, String> params;

    public RechargeHistoryLoader(Context c, ListCallback callback, HashMap<String, String> p) {
        context = c;
        this.callback = callback;
        params = p;
    }

    public void fetchHistory() {
        new ProgressRequest(context, ApiUrls.rechargeHistoryUrl, params, this, false).execute();
    }

    @Override
    public void onResponse(String response, boolean wasCancelled) {
        if(!wasCancelled) {
            ArrayList<HashMap<String, String>> lists = new ArrayList<>();

            try {
                JSONArray j = new JSONArray(response);

                for (int i = 0; i < j.length(); i++) {
                    try {
                        JSONObject jobj = j.getJSONObject(i);
                        String operator_id = jobj.getString("operator_id");
                        String operator_name = jobj.getString("operator_name");
                        String mobile = jobj.getString("number");
                        String recharge_amount = jobj.getString("recharge_amount");
                        String recharge_date = jobj.getString("recharge_date");
                        String status = jobj.getString("status");
                        String id = jobj.getString("recharge_id");
                        String operator_image = jobj.getString("icon");

                        BigDecimal amount;

                        try {
                            amount = new BigDecimal(recharge_amount);
                        } catch (Exception e) {
                            // An amount that cannot be parsed is shown as 0; the row is kept
                            // rather than dropped.
                            amount = BigDecimal.ZERO;
                        }

                        // Normalises the number: 100.00 becomes 100 and 1.50 becomes 1.5.
                        // toPlainString stops 1000 from showing as 1E+3 after its zeros are
                        // stripped.
                        recharge_amount = amount.stripTrailingZeros().toPlainString();

                        // Both formats use the default time zone and locale, so the clock time is
                        // not shifted: 14:05:00 becomes 02:05:00 PM in an English locale.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Converts 24-hour server time to 12-hour time with an AM/PM marker. A bad
                        // date throws and skips only this row.
                        recharge_date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(format.parse(recharge_date));

                        HashMap<String, String> map = new HashMap<>();
                        map.put("operator_id", operator_id);
                        map.put("operator", operator_name);
                        map.put("number", mobile);
                        map.put("amount", recharge_amount);
                        map.put("date", recharge_date);
                        map.put("status", status);
                        map.put("recharge_id", id);
                        map.put("operator_image", operator_image);

                        lists.add(map);
                    } catch (Exception e) {
                        // A row with a missing field or bad date is skipped; later rows still load.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A response that is not a JSON array yields an empty list.
                e.printStackTrace();
            }

            // This runs even after a parse failure, so the caller gets a list, possibly empty,
            // whenever the reply was not cancelled.
            callback.onListLoaded(lists);
        }
    }
}
