package com.mivitra.mapprovider.model;

/**
 * The route between two places: its distance in metres and its duration in seconds.
 */
public class DirectionResponse {

    private double distance;
    private double duration;

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }
}
