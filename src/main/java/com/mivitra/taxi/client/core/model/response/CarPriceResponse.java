package com.mivitra.taxi.client.core.model.response;

/**
 * The fare of a route from the fleet's rates, in parts that add up to the fare.
 */
public class CarPriceResponse {

    private double base;
    private double distanceFare;
    private double timeFare;
    private double fare;

    public double getBase() {
        return base;
    }

    public double getDistanceFare() {
        return distanceFare;
    }

    public double getTimeFare() {
        return timeFare;
    }

    public double getFare() {
        return fare;
    }
}
