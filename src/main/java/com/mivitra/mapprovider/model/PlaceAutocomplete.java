package com.mivitra.mapprovider.model;

/**
 * One suggestion of the places service for a query; its placeId asks for the place's detail.
 */
public class PlaceAutocomplete {

    private String placeId;
    private String name;
    private String address;

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
