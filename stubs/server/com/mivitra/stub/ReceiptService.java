/*
 * Stand-in for the end of a trip: acting as the driver, it finishes a booking, computes its
 * receipt from the trip's fare and the fleet's "fees" in stubs/data/fleets.json and pushes it to the passenger. It
 * keeps the finished bookings and stores the passenger's rating with them.
 */
package com.mivitra.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiptService {

    private final StubServer server;
    private final Map<String, JsonObject> finished = new ConcurrentHashMap<>();

    ReceiptService(StubServer server) {
        this.server = server;
    }

    /** Finishes the passenger's booking and pushes its receipt; false when no socket of theirs is open. */
    public boolean finishBooking(String userId, JsonObject booking) {
        JsonObject fleet = FleetService.fleet(booking);
        JsonObject fees = fleet.getAsJsonObject("fees");
        JsonObject to = TripService.destination(booking);
        double subTotal = server.trip.fare(booking);
        double promo = Math.min(subTotal, TripService.promo(booking));
        double tax = TripService.cents(subTotal * fee(fees, "tax") / 100);
        double tip = TripService.cents(subTotal * fee(fees, "tip") / 100);
        double total = TripService.cents(subTotal + tax + tip + fee(fees, "techFee") + fee(fees, "bookingFee") - promo);
        String currency = fleet.getAsJsonObject("settings").get("currencyISO").getAsString();
        String timezone = to.has("timezone") ? to.get("timezone").getAsString() : "UTC";
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time.setTimeZone(TimeZone.getTimeZone(timezone));

        JsonObject receipt = new JsonObject();
        receipt.add("bookId", booking.get("bookId"));
        receipt.addProperty("paidBy", booking.has("paymentType") ? booking.get("paymentType").getAsString() : "Cash");
        receipt.addProperty("currencyISO", currency);
        receipt.addProperty("currencyISOCharged", fees.has("chargedCurrency") ? fees.get("chargedCurrency").getAsString() : currency);
        receipt.addProperty("subTotal", subTotal);
        receipt.addProperty("promoAmount", promo);
        receipt.addProperty("tax", tax);
        receipt.addProperty("tip", tip);
        receipt.addProperty("techFee", fee(fees, "techFee"));
        receipt.addProperty("partnerCommission", fee(fees, "bookingFee"));
        receipt.addProperty("total", total);
        receipt.addProperty("totalCharged", fees.has("exchangeRate") ? TripService.cents(total * fee(fees, "exchangeRate")) : total);
        receipt.addProperty("completedTime", time.format(new Date()));
        receipt.addProperty("timeZoneDestination", timezone);
        receipt.add("rideSharing", booking.get("dispatchRideSharing"));
        finished.put(booking.get("bookId").getAsString(), booking);
        server.bookings.finish(booking.get("bookId").getAsString());
        return server.push(userId, "completeBook", receipt);
    }

    /** The passenger's rating of a finished booking, or null. */
    public JsonElement getRating(String bookId) {
        return finished.containsKey(bookId) ? finished.get(bookId).get("rating") : null;
    }

    JsonElement rate(String userId, JsonObject body) {
        JsonObject booking = finished.get(body.get("bookId").getAsString());
        if (booking != null) {
            booking.add("rating", body);
        }
        return FleetService.answer(booking == null ? "404" : "200");
    }

    private static double fee(JsonObject fees, String name) {
        return fees.has(name) ? fees.get(name).getAsDouble() : 0;
    }

}
