package com.prisavan.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the last transaction's reply text, which CashWithdrawalFragment stores in
 * "MY_RESPONSE_PREF" under "return_response", to hand back to the calling app.
 */
public class SettingShared {
    private final SharedPreferences prefs;

    public SettingShared(Context context) {
        prefs = context.getSharedPreferences("MY_RESPONSE_PREF", Context.MODE_PRIVATE);
    }

    public String getResponse() {
        return prefs.getString("return_response", "");
    }
}
