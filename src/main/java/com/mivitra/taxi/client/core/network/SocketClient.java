/*
 * Keeps one OkHttp web socket per passenger and turns the server's JSON messages into model
 * objects on the bus. connect opens the socket, or reopens it for another user. send writes a
 * RequestEvent's JSON, reopening first if onFailure dropped the socket, and onMessage maps each
 * message's event name through TYPES to a Gson type. connect, send and the socket reset in
 * onFailure all lock on this instance, while OkHttp calls the listener methods on its own threads.
 */
package com.mivitra.taxi.client.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.DeviceDB;
import com.mivitra.taxi.client.core.model.response.UpdateAddressResponse;
import com.mivitra.taxi.client.core.model.Receipt;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.core.model.response.ListBookResponse;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.mivitra.taxi.client.core.model.response.BookResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one socket to the server. Requests go out as {event, mode, data}; each answer and push comes
 * back as {event, data} and is posted on the bus, on the main thread, as the type its event names.
 */
public class SocketClient extends WebSocketListener {

    /**
     * Only event names listed here are read; onMessage drops messages with any other event.
     */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        TYPES.put("editProfileAddressPax", UpdateAddressResponse.class);
        TYPES.put("completeBook", Receipt.class);
        TYPES.put("listBook", ListBookResponse.class);
        TYPES.put("updateBook", UpdateBookEvent.class);
        TYPES.put("chat", Message.class);
        TYPES.put("requestBook", BookResponse.class);
    }

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebSocket socket;
    private String userId = "";

    public SocketClient(Context context) {
        this.context = context;
    }

    /** Opens the socket for this passenger, so that the server's pushes reach the app. */
    public synchronized void connect(String userId) {
        // A second connect for the same user keeps the open socket; a different user first closes
        // the old one with the normal-closure code 1000.
        if (socket == null || !userId.equals(this.userId)) {
            if (socket != null) {
                socket.close(1000, null);
            }
            this.userId = userId;
            // Only the leading http is replaced, so an https server url gives a wss socket url,
            // which ends in socket?userId= followed by the id.
            String url = DeviceDB.getInstance(context).getServerUrl().replaceFirst("^http", "ws")
                    + "socket?userId=" + userId;
            socket = client.newWebSocket(new Request.Builder().url(url).build(), this);
        }
    }

    public synchronized void send(RequestEvent event) {
        // Reopens with the last user when onFailure has cleared the socket.
        connect(userId);
        socket.send(event.toJson());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject message = new JSONObject(text);
            Class<?> type = TYPES.get(message.getString("event"));
            if (type != null) {
                Object value = gson.fromJson(message.getJSONObject("data").toString(), type);
                // Posting through the main looper makes bus subscribers run on the main thread
                // rather than on OkHttp's reader thread.
                mainHandler.post(() -> QUpApplication.get(context).getBus().post(value));
            }
        } catch (JSONException e) {
            Log.e("SocketClient", "unreadable message " + text, e);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.e("SocketClient", "socket failed", t);
        synchronized (this) {
            // Only the current socket is cleared, so a late failure of a socket that connect
            // already replaced leaves the new one in place.
            if (socket == webSocket) {
                socket = null;
            }
        }
    }
}
