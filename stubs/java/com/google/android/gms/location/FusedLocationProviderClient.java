// Stand-in for Google Play services' fused location provider (a device service not present under
// Robolectric); works on the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers the newest last known fix of the enabled providers at once (posted on the looper) when
     * there is one, and else each next fix an enabled provider reports, until the request's number of
     * updates is reached.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final Forwarder forwarder = new Forwarder(callback, request.numUpdates);
        forwarders.put(callback, forwarder);
        // A null looper means the main looper in this stub, unlike Play services, which then calls
        // back on the calling thread's looper.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        List<String> providers = locationManager.getProviders(true);
        Location lastKnown = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            final Location fix = lastKnown;
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    forwarder.deliver(fix);
                }
            });
        }
        if (forwarder.remaining > (lastKnown != null ? 1 : 0)) {
            for (String provider : providers) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                ProviderListener listener = new ProviderListener(forwarder);
                forwarder.listeners.add(listener);
                // The request's priority and fastest interval are not used and the minimum
                // distance is 0, unlike Play services, where priority decides the accuracy and
                // power cost of the fixes.
                locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Forwarder forwarder = forwarders.remove(callback);
        if (forwarder != null) {
            forwarder.remaining = 0;
            for (LocationListener listener : forwarder.listeners) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }

    /** Passes the fixes of every provider on to one callback. */
    private class Forwarder {
        final LocationCallback callback;
        final List<LocationListener> listeners = new ArrayList<>();
        int remaining;

        Forwarder(LocationCallback callback, int numUpdates) {
            this.callback = callback;
            this.remaining = numUpdates;
        }

        void deliver(Location location) {
            if (remaining <= 0) {
                return;
            }
            if (--remaining == 0) {
                removeLocationUpdates(callback);
            }
            callback.onLocationResult(new LocationResult(location));
        }
    }

    /** One provider's registration with the platform LocationManager. */
    private static class ProviderListener implements LocationListener {
        private final Forwarder forwarder;

        ProviderListener(Forwarder forwarder) {
            this.forwarder = forwarder;
        }

        @Override
        public void onLocationChanged(Location location) {
            forwarder.deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
