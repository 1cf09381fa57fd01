package com.prisavan.fragment;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the bank list SearchBankActivity keeps in "MY_SHARED_PREFGB" under "AepsBanks" (Gson
 * JSON of BankDetail). "" when nothing is stored yet.
 */
public class MyShared {
    private final SharedPreferences prefs;

    public MyShared(Context context) {
        prefs = context.getSharedPreferences("MY_SHARED_PREFGB", Context.MODE_PRIVATE);
    }

    public String getAepsBankList() {
        return prefs.getString("AepsBanks", "");
    }
}
