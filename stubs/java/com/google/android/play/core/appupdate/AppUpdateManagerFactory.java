// Stand-in for Google Play's in-app update library (com.google.android.play:app-update), which no
// registry here serves. Makes the stand-in manager that reports no update.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
