package com.mivitra.mapprovider.model;

/**
 * One of the fleet's own (third-party) places: its name and location.
 */
public class Place3rdLocation {

    private String name;
    private BookingLocation location;

    public String getName() {
        return name;
    }

    public BookingLocation getLocation() {
        return location;
    }
}
