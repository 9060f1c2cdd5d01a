/*
 * Builds the data of socket requests as org.json objects; SearchLocationActivity wraps the address
 * one in a RequestEvent named editProfileAddressPax.
 */
package com.mivitra.taxi.client.core.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the data of the socket requests.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** Saves (or, with isRemove, removes) the passenger's home (type 0) or frequent (type 1) address. */
    public static JSONObject getJSONUpdateHomeAddress(int type, String address, String zipCode, String state,
                                                      String city, boolean isRemove, double lat, double lng) {
        try {
            // geo is a two-element array, latitude then longitude; a null string leaves its key
            // out, because org.json's put with a null value removes the name.
            return new JSONObject().put("type", type).put("address", address).put("zipCode", zipCode)
                    .put("state", state).put("city", city).put("isRemove", isRemove)
                    .put("geo", new JSONArray().put(lat).put(lng));
        } catch (JSONException e) {
            // put throws JSONException for a NaN or infinite number, here lat or lng, which
            // reaches the caller as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject getJSONSendMessage(String driverUserId, String fleetId, String bookId, String driverPhone,
                                                String content, String messageId) {
        try {
            return new JSONObject().put("driverUserId", driverUserId).put("fleetId", fleetId).put("bookId", bookId)
                    .put("driverPhone", driverPhone).put("content", content).put("messageId", messageId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
