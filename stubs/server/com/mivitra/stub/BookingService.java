/*
 * The stand-in's bookings and chat: the passenger's list (socket "listBook", oldest first), cancel,
 * edit destination, edit note and wrong passenger report (REST), and the chat (socket "chat"). Its
 * public calls act as the booking screen, the driver or the dispatcher, and push the change.
 */
package com.mivitra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookingService {

    private final StubServer server;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final List<JsonObject> chat = new ArrayList<>();
    private int nextId = 100;
    private boolean failNextChat;

    BookingService(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Handler> calls, Map<String, StubServer.Handler> events) {
        events.put("listBook", (userId, body) -> list(userId));
        events.put("chat", (userId, body) -> chat(body));
        calls.put("cancelBook", (userId, body) -> cancelByPassenger(body.get("bookId").getAsString()));
        calls.put("editDestination", (userId, body) -> edit(body, "destination", body.get("destination")));
        calls.put("editNote", (userId, body) -> edit(body, "note", body.get("note")));
        calls.put("wrongPassenger", (userId, body) -> edit(body, "wrongPassenger", new JsonPrimitive(true)));
    }

    /** Adds a booking of the passenger, as if booked; gives its new numeric id. */
    public synchronized String addBooking(String userId, JsonObject booking) {
        String bookId = store(userId, booking);
        push(bookId, -2);
        return bookId;
    }

    /** Keeps a booking that the app has booked, under a new numeric id. */
    synchronized String store(String userId, JsonObject booking) {
        String bookId = String.valueOf(nextId++);
        booking.addProperty("bookId", bookId);
        booking.addProperty("userId", userId);
        booking.addProperty("trackUrl", "https://www.mivitra.com/track/" + bookId);
        if (booking.has("promoCode")) {
            booking.addProperty("promoValue", TripService.amount(booking, TripService.promo(booking)));
        }
        if (!booking.has("status")) {
            booking.addProperty("status", booking.has("reservation") && booking.get("reservation").getAsBoolean() ? 0 : 1);
        }
        books.put(bookId, booking);
        return bookId;
    }

    public synchronized JsonObject booking(String bookId) {
        return books.get(bookId);
    }

    /** The chat lines that reached the driver, as the app sent them. */
    public synchronized List<JsonObject> chat() {
        return chat;
    }

    public synchronized void accept(String bookId) {
        JsonObject book = books.get(bookId);
        book.addProperty("driverFirstName", "Sam");
        book.addProperty("driverPhone", "+15550199");
        book.addProperty("driverUserId", "d1");
        setStatus(bookId, 3);
    }

    public synchronized void arrive(String bookId) {
        setStatus(bookId, 4);
    }

    public synchronized void start(String bookId) {
        setStatus(bookId, 5);
    }

    public synchronized void cancel(String bookId) {
        setStatus(bookId, 7);
    }

    /** The trip has ended: the booking leaves the passenger's list. */
    synchronized void finish(String bookId) {
        if (books.containsKey(bookId)) {
            books.get(bookId).addProperty("status", 6);
        }
    }

    public synchronized void failNextChat() {
        failNextChat = true;
    }

    public synchronized void driverSays(String bookId, String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        server.push(books.get(bookId).get("userId").getAsString(), "chat", object("id", "driver-" + nextId++,
                "sender", false, "message", text, "time", time, "status", 1, "bookId", bookId));
    }

    private void setStatus(String bookId, int status) {
        books.get(bookId).addProperty("status", status);
        push(bookId, status == 7 ? -1 : 0);
    }

    private void push(String bookId, int updateStatus) {
        JsonObject book = books.get(bookId).deepCopy();
        book.addProperty("updateStatus", updateStatus);
        server.push(book.get("userId").getAsString(), "updateBook", object("book", book));
    }

    private synchronized JsonElement list(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject book : books.values()) {
            if (book.get("userId").getAsString().equals(userId) && book.get("status").getAsInt() < 6) {
                list.add(book);
            }
        }
        // Sent under the lock, so that no push of a later change goes out before it.
        server.push(userId, "listBook", object("books", list));
        return null;
    }

    /** Refused once the trip has started. */
    private synchronized JsonElement cancelByPassenger(String bookId) {
        JsonObject book = books.get(bookId);
        if (book.get("status").getAsInt() >= 5) {
            return object("returnCode", "409");
        }
        book.addProperty("status", 7);
        return object("returnCode", "200");
    }

    private synchronized JsonElement edit(JsonObject body, String field, JsonElement value) {
        books.get(body.get("bookId").getAsString()).add(field, value);
        return object("returnCode", "200");
    }

    private synchronized JsonElement chat(JsonObject body) {
        boolean failed = failNextChat;
        failNextChat = false;
        if (!failed) {
            chat.add(body);
        }
        return object("id", body.get("messageId"), "sender", true, "status", failed ? 0 : 1, "bookId", body.get("bookId"));
    }

    private JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], server.gson.toJsonTree(pairs[i + 1]));
        }
        return object;
    }
}
