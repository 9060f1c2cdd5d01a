/*
 * Stand-in for the map provider's places service (over stubs/data/places.json), the fleet's own
 * places ("places3rd" of its fleet in fleets.json) and the passengers' saved addresses (removing
 * one that is not saved answers 404).
 */
package com.mivitra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PlaceService {

    /** Saved home (type 0) and frequent (type 1) addresses by userId + type, as the app sent them. */
    public final Map<String, JsonObject> saved = new HashMap<>();
    private final JsonArray places = StubServer.readData("places.json").getAsJsonArray();

    void register(Map<String, StubServer.Handler> calls, Map<String, StubServer.Handler> events) {
        calls.put("autocomplete", (userId, body) -> {
            JsonArray found = new JsonArray();
            for (int i = 0; i < places.size(); i++) {
                JsonObject place = places.get(i).getAsJsonObject();
                if (matches(place, place, body)) {
                    JsonObject row = place.deepCopy();
                    row.addProperty("placeId", String.valueOf(i));
                    found.add(row);
                }
            }
            return found;
        });
        calls.put("placeDetail", (userId, body) -> {
            JsonObject answer = new JsonObject();
            answer.add("searchDetail", places.get(body.get("placeId").getAsInt()));
            return answer;
        });
        calls.put("places3rd", (userId, body) -> {
            JsonArray found = new JsonArray();
            JsonObject fleet = FleetService.fleet(body);
            if (fleet != null && fleet.has("places3rd")) {
                for (JsonElement place : fleet.getAsJsonArray("places3rd")) {
                    JsonObject named = place.getAsJsonObject();
                    if (matches(named, named.getAsJsonObject("location"), body)) {
                        found.add(named);
                    }
                }
            }
            return found;
        });
        events.put("editProfileAddressPax", (userId, body) -> {
            String key = userId + body.get("type").getAsInt();
            boolean remove = body.get("isRemove").getAsBoolean();
            if (!remove) {
                saved.put(key, body);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("returnCode", !remove || saved.remove(key) != null ? "200" : "404");
            return answer;
        });
    }

    /** Whether the place's name or its location's address holds the query, in any case. */
    private static boolean matches(JsonObject place, JsonObject location, JsonObject body) {
        String text = place.get("name").getAsString() + " " + location.get("address").getAsString();
        return text.toLowerCase().contains(body.get("query").getAsString().toLowerCase());
    }
}
