/*
 * Stand-in for the fleet's dispatch back end and for the map provider's places and directions
 * service, neither of which can be had here. It runs in-process on a loopback port (tests and the
 * start command start it) and serves the app's REST calls under /api/<call> and one WebSocket at
 * /socket?userId=<passenger>. It keeps its state in memory and reads fleets and places from the
 * data files in stubs/data. Where a driver would act, it has a call that a test or the start run
 * makes.
 */
package com.mivitra.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer extends Dispatcher {

    /** Answers one REST call or socket event from its JSON body; null sends no answer. */
    interface Handler {
        JsonElement answer(String userId, JsonObject body);
    }

    final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> calls = new HashMap<>();
    private final Map<String, Handler> events = new HashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    public final FleetService fleets;
    public final PlaceService places = new PlaceService();
    public final ReceiptService receipts = new ReceiptService(this);
    public final BookingService bookings = new BookingService(this);
    public final TripService trip = new TripService(bookings);

    public StubServer() {
        fleets = new FleetService(calls);
        places.register(calls, events);
        calls.put("rating", receipts::rate);
        bookings.register(calls, events);
        trip.register(calls, events);
    }

    public static JsonElement readData(String name) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server on a loopback port and gives the address that the app is pointed at. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        for (WebSocket socket : sockets.values()) {
            socket.close(1001, null);
        }
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/socket")) {
            return new MockResponse().withWebSocketUpgrade(new Listener(request.getRequestUrl().queryParameter("userId")));
        }
        Handler call = path.startsWith("/api/") ? calls.get(path.substring(5)) : null;
        if (call == null) {
            return new MockResponse().setResponseCode(404);
        }
        String body = request.getBody().readUtf8();
        JsonObject params = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        JsonElement answer;
        synchronized (this) {
            answer = call.answer(null, params);
        }
        if (answer == null) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(answer));
    }

    /** Sends a push to the passenger's socket; false when that passenger has none open. */
    public boolean push(String userId, String event, Object data) {
        WebSocket socket = sockets.get(userId);
        if (socket == null) {
            return false;
        }
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.add("data", gson.toJsonTree(data));
        return socket.send(gson.toJson(message));
    }

    private class Listener extends WebSocketListener {

        private final String userId;

        Listener(String userId) {
            this.userId = userId == null ? "" : userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.put(userId, webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = new JsonParser().parse(text).getAsJsonObject();
            String event = message.get("event").getAsString();
            Handler handler = events.get(event);
            if (handler != null) {
                JsonElement answer;
                synchronized (StubServer.this) {
                    answer = handler.answer(userId, message.getAsJsonObject("data"));
                }
                if (answer != null) {
                    push(userId, event, answer);
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sockets.remove(userId, webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(userId, webSocket);
        }
    }
}
