package com.mivitra.taxi.client.core.app.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request sent over the socket: the event name, its data and its mode.
 */
public class RequestEvent {

    private final JSONObject data;
    private final String event;
    private int mode;

    public RequestEvent(JSONObject data, String event) {
        this.data = data;
        this.event = event;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String toJson() {
        try {
            return new JSONObject().put("event", event).put("mode", mode).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
