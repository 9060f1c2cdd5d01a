/*
 * The stored passenger; its userId is the id the base screen connects the socket with.
 */
package com.mivitra.taxi.client.core.model;

/**
 * The signed-in passenger.
 */
public class Passenger {

    private String userId;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }
}
