/*
 * Finds the display label of an app named in the received intent's extras and stores it in the
 * static FundRequest.upiAppName2. Each extra is cast to a ComponentName and its package is looked
 * up through PackageManager. With several extras, the last one that resolves wins. An extra that
 * is not a ComponentName, or whose package cannot be found, is printed and skipped.
 */
package com.fennotro.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennotro.HomeMenu.FundRequest;

import java.util.Objects;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        // requireNonNull throws if the intent carries no extras at all, before any key is tried.
        for(String key : Objects.requireNonNull(b).keySet()) {
            try {
                ComponentName component = (ComponentName) intent.getExtras().get(key);
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(component.getPackageName(), PackageManager.GET_META_DATA);
                FundRequest.upiAppName2 = (String) pm.getApplicationLabel(ai);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
