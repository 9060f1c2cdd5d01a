/*
 * Holds one place as bookings use it, stored by Gson in the local store and passed between screens
 * as Serializable. The recent-places list keys each place by its address. The other fields are
 * only read back through getters.
 */
package com.mivitra.mapprovider.model;

import java.io.Serializable;

/**
 * A place as a booking uses it: its address, position {lat, lng} and time zone.
 */
public class BookingLocation implements Serializable {

    /**
     * The key of the recent-places list in the store, so two places with the same address count as
     * one there.
     */
    private String address;
    private String zipCode;
    private String city;
    /**
     * The array itself is returned, not a copy, so a caller that changes its values changes this
     * place too.
     */
    private double[] geo;
    private String timezone;
    private String from;
    private boolean airport;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public double[] getGeo() {
        return geo;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isAirport() {
        return airport;
    }
}
