/*
 * The stand-in's booking side: the place nearest a position, directions (the great-circle distance,
 * driven at 30 km/h), a fleet's vehicles near a place, fares from the fleet's fees and flat rates,
 * promo codes, and the bookings it takes. Fleets are in stubs/data/fleets.json, places in
 * stubs/data/places.json.
 */
package com.mivitra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TripService {

    private static final double METRES_A_MINUTE = 500;

    private final JsonArray places = StubServer.readData("places.json").getAsJsonArray();
    private final List<JsonObject> bookings = new CopyOnWriteArrayList<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final BookingService bookingService;

    TripService(BookingService bookingService) {
        this.bookingService = bookingService;
    }

    void register(Map<String, StubServer.Handler> calls, Map<String, StubServer.Handler> events) {
        on(calls, "nearestPlace", this::nearestPlace);
        on(calls, "getDirections", this::directions);
        on(calls, "getFlatRate", this::flatRate);
        on(calls, "getCarPrice", this::carPrice);
        on(calls, "getVehiclesNear", this::vehiclesNear);
        on(calls, "checkPromo", this::checkPromo);
        events.put("requestBook", this::requestBook);
    }

    /** The booking requests received, failed ones included, oldest first. */
    public List<JsonObject> getBookings() {
        return bookings;
    }

    /** Makes the next call of that name fail (a REST call answers 500, a booking an error). */
    public void failNext(String call) {
        failing.add(call);
    }

    private void on(Map<String, StubServer.Handler> calls, String name, StubServer.Handler handler) {
        // A name set by failNext is removed on its next call, which then answers null. StubServer
        // sends that null as a 500, so only that one call fails.
        calls.put(name, (userId, body) -> failing.remove(name) ? null : handler.answer(userId, body));
    }

    private JsonElement nearestPlace(String userId, JsonObject body) {
        JsonObject nearest = null;
        for (JsonElement place : places) {
            if (nearest == null || metres(place.getAsJsonObject().get("geo"), body.get("geo")) < metres(nearest.get("geo"), body.get("geo"))) {
                nearest = place.getAsJsonObject();
            }
        }
        JsonObject answer = nearest.deepCopy();
        answer.add("geo", body.get("geo"));
        return answer;
    }

    private JsonElement directions(String userId, JsonObject body) {
        double metres = metres(body.get("origin"), body.get("destination"));
        JsonObject answer = new JsonObject();
        answer.addProperty("distance", metres);
        // The distance is a straight line, not a route along roads as a directions service gives.
        // The time follows from it at 500 m a minute; for example, 3000 m gives 3000 / 500 * 60 =
        // 360 seconds.
        answer.addProperty("duration", metres / METRES_A_MINUTE * 60);
        return answer;
    }

    /** A booking's fare as it was quoted: its flat rate where one applies, else the car price. */
    double fare(JsonObject booking) {
        JsonObject body = booking.deepCopy();
        body.add("origin", booking.getAsJsonObject("pickup").get("geo"));
        body.add("destination", destination(booking).get("geo"));
        double metres = metres(body.get("origin"), body.get("destination"));
        body.addProperty("distance", metres);
        body.addProperty("duration", metres / METRES_A_MINUTE * 60);
        JsonObject flat = flatRate(null, body).getAsJsonObject();
        return (flat.has("fare") ? flat : carPrice(null, body).getAsJsonObject()).get("fare").getAsDouble();
    }

    private JsonElement flatRate(String userId, JsonObject body) {
        JsonObject answer = new JsonObject();
        if (body.has("packageId")) {
            return answer;
        }
        JsonObject fleet = FleetService.fleet(body);
        for (JsonElement element : fleet.getAsJsonArray("flatRates")) {
            JsonObject rate = element.getAsJsonObject();
            JsonElement from = place(rate.get("from").getAsString());
            JsonElement to = place(rate.get("to").getAsString());
            JsonElement origin = body.get("origin");
            JsonElement destination = body.get("destination");
            // A flat rate applies, in either direction, when the two ends' distances from its
            // named places add up to under 2000 m. Where several rates match, the last one in the
            // fleet's list wins.
            if (metres(from, origin) + metres(to, destination) < 2000 || metres(to, origin) + metres(from, destination) < 2000) {
                answer.add("name", rate.get("name"));
                answer.addProperty("fare", cents(rate.get("fare").getAsDouble() * roundTripFactor(fleet, body)));
            }
        }
        return answer;
    }

    private JsonElement carPrice(String userId, JsonObject body) {
        JsonObject fleet = FleetService.fleet(body);
        JsonObject fees = fleet.getAsJsonObject("fees");
        double factor = roundTripFactor(fleet, body);
        double base = fees.get("start").getAsDouble();
        double distanceFare = fees.get("perKm").getAsDouble() * body.get("distance").getAsDouble() / 1000;
        double timeFare = fees.get("perMin").getAsDouble() * body.get("duration").getAsDouble() / 60;
        if (body.has("packageId")) {
            for (JsonElement hourly : fleet.getAsJsonObject("settings").getAsJsonArray("packages")) {
                if (hourly.getAsJsonObject().get("packageId").equals(body.get("packageId"))) {
                    base = hourly.getAsJsonObject().get("price").getAsDouble();
                    distanceFare = 0;
                    timeFare = 0;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("base", cents(base * factor));
        answer.addProperty("distanceFare", cents(distanceFare * factor));
        answer.addProperty("timeFare", cents(timeFare * factor));
        answer.addProperty("fare", cents(base * factor) + cents(distanceFare * factor) + cents(timeFare * factor));
        return answer;
    }

    private JsonElement vehiclesNear(String userId, JsonObject body) {
        JsonArray answer = new JsonArray();
        for (JsonElement vehicle : FleetService.fleet(body).getAsJsonArray("vehicles")) {
            double metres = metres(vehicle.getAsJsonObject().get("geo"), body.get("geo"));
            if (metres < 10000) {
                JsonObject near = new JsonObject();
                near.add("vehicleId", vehicle.getAsJsonObject().get("vehicleId"));
                // The ETA is the straight-line distance at the same 500 m a minute, rounded up and
                // never below 1. For example, 1200 m gives 3 minutes.
                near.addProperty("eta", Math.max(1, (int) Math.ceil(metres / METRES_A_MINUTE)));
                answer.add(near);
            }
        }
        return answer;
    }

    private JsonElement checkPromo(String userId, JsonObject body) {
        JsonObject fleet = FleetService.fleet(body);
        JsonElement value = fleet.getAsJsonObject("promos").get(body.get("promoCode").getAsString());
        JsonObject answer = FleetService.answer(value == null ? "404" : "200");
        if (value != null) {
            answer.addProperty("message", amount(body, value.getAsDouble()) + " off");
        }
        return answer;
    }

    private JsonElement requestBook(String userId, JsonObject body) {
        bookings.add(body);
        if (failing.remove("requestBook")) {
            JsonObject answer = FleetService.answer("500");
            answer.addProperty("message", "Dispatch is not available");
            return answer;
        }
        JsonObject book = body.deepCopy();
        bookingService.store(userId, book);
        JsonObject answer = FleetService.answer("200");
        answer.add("book", book);
        return answer;
    }

    /** Where the trip ends: its destination, or its pick-up where it has none. */
    static JsonObject destination(JsonObject booking) {
        return booking.getAsJsonObject(booking.has("destination") ? "destination" : "pickup");
    }

    /** The amount of the booking's promo code in its fleet's promos, or 0. */
    static double promo(JsonObject booking) {
        JsonElement value = booking.has("promoCode") ? FleetService.fleet(booking).getAsJsonObject("promos").get(booking.get("promoCode").getAsString()) : null;
        return value == null ? 0 : value.getAsDouble();
    }

    /** An amount in the fleet's currency as the booking screen shows a promo's, "USD 10.00". */
    static String amount(JsonObject body, double value) {
        return String.format(Locale.US, "%s %.2f", FleetService.fleet(body).getAsJsonObject("settings").get("currencyISO").getAsString(), value);
    }

    private JsonElement place(String name) {
        for (JsonElement place : places) {
            if (place.getAsJsonObject().get("name").getAsString().equals(name)) {
                return place.getAsJsonObject().get("geo");
            }
        }
        throw new IllegalArgumentException("No place " + name);
    }

    private static double roundTripFactor(JsonObject fleet, JsonObject body) {
        return body.get("roundTrip").getAsBoolean() ? fleet.getAsJsonObject("fees").get("roundTripFactor").getAsDouble() : 1;
    }

    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** The great-circle distance between two {lat, lng} positions. */
    static double metres(JsonElement from, JsonElement to) {
        double lat1 = Math.toRadians(from.getAsJsonArray().get(0).getAsDouble());
        double lat2 = Math.toRadians(to.getAsJsonArray().get(0).getAsDouble());
        double dLng = Math.toRadians(to.getAsJsonArray().get(1).getAsDouble() - from.getAsJsonArray().get(1).getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
