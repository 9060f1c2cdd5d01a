package com.mivitra.taxi.client.core.model.book;

/**
 * The fleet's flat rate for a route; the name is null when the route has none.
 */
public class FlatRateResponse {

    private String name;
    private double fare;

    public String getName() {
        return name;
    }

    public double getFare() {
        return fare;
    }
}
