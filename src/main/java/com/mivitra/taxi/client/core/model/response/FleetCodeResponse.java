package com.mivitra.taxi.client.core.model.response;

/** The answer to a fleet check: return code "200" for a known fleet. */
public class FleetCodeResponse extends AppResponse {

    private boolean active;

    public boolean isActive() {
        return active;
    }
}
