package com.mivitra.taxi.client.core.model.vehicle;

/**
 * A vehicle of the fleet near the pick-up, with the minutes it needs to get there.
 */
public class VehicleMarker {

    private String vehicleId;
    private int eta;

    public String getVehicleId() {
        return vehicleId;
    }

    public int getEta() {
        return eta;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }
}
