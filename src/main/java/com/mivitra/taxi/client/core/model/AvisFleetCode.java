/*
 * Pairs the name shown in the fleet picker with the fleet's id, both fixed when it is built.
 */
package com.mivitra.taxi.client.core.model;

/** A fleet of the fleet picker. */
public class AvisFleetCode {

    private final String showName;
    private final String fleetId;

    public AvisFleetCode(String showName, String fleetId) {
        this.showName = showName;
        this.fleetId = fleetId;
    }

    public String getShowName() {
        return showName;
    }

    public String getFleetId() {
        return fleetId;
    }
}
