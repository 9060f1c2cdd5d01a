package com.mivitra.taxi.library.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's current location from Android's location service. The location permission must be
 * granted before request is called.
 */
public class LocationUtils implements LocationListener {

    public interface Listener {
        void onSuccess();
    }

    private final LocationManager manager;
    private Location location;
    private Listener listener;

    public LocationUtils(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Calls the listener once the current location is known: at once if the device has one. */
    @SuppressLint("MissingPermission")
    public void request(Listener listener) {
        this.listener = listener;
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        } else {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        }
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        listener.onSuccess();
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
