// Stand-in for Google Play's in-app update library (com.google.android.play:app-update), which no
// registry here serves.
package com.google.android.play.core.install.model;

public class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
