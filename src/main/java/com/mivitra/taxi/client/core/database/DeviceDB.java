/*
 * Reads and writes a few device settings in the private preferences file named "device".
 * getInstance builds a new object on each call, but every instance reads the same file, so a value
 * written through one is seen by the next. Missing values fall back: the server address to the
 * bundled resource, the fleet code to an empty string, and the image address to the current server
 * address.
 */
package com.mivitra.taxi.client.core.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivitra.taxi.R;

/**
 * Settings of this device: the server address, the fleet code and the fleet's image address.
 */
public class DeviceDB {

    private static final String SERVER_URL = "serverUrl";
    private static final String FLEET_CODE = "fleetCode";
    private static final String IMAGE_URL = "imageUrl";

    private final Context context;
    private final SharedPreferences preferences;

    private DeviceDB(Context context) {
        // Keeping the application context means an instance never holds a screen alive.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public static DeviceDB getInstance(Context context) {
        return new DeviceDB(context);
    }

    public String getServerUrl() {
        return preferences.getString(SERVER_URL, context.getString(R.string.server_url));
    }

    public void setServerUrl(String serverUrl) {
        preferences.edit().putString(SERVER_URL, serverUrl).apply();
    }

    public String getFleetCode() {
        // Empty means no fleet has been chosen yet; the main screen checks for it.
        return preferences.getString(FLEET_CODE, "");
    }

    public void addFleetCode(String fleetCode) {
        preferences.edit().putString(FLEET_CODE, fleetCode).apply();
    }

    public String getImageUrl() {
        return preferences.getString(IMAGE_URL, getServerUrl());
    }

    public void setImageUrl(String imageUrl) {
        preferences.edit().putString(IMAGE_URL, imageUrl).apply();
    }

    /** The server address and the fleet code, in that order. */
    public String[] getTestingInfo() {
        return new String[]{getServerUrl(), getFleetCode()};
    }
}
