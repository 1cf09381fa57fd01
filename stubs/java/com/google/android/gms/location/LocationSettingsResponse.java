// Stand-in for Google Play services' fused location provider (a device service not present under
// Robolectric); works on the platform LocationManager.
package com.google.android.gms.location;

/** The answer of a successful settings check; the screen reads nothing from it. */
public class LocationSettingsResponse {
}
