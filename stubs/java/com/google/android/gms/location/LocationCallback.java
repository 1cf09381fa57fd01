// Stand-in for Google Play services' fused location provider (a device service not present under
// Robolectric); works on the platform LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
