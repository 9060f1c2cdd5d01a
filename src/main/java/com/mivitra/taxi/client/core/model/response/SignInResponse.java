/*
 * Holds what the answer to checkVerifyCode adds to AppResponse's return code and message: the
 * passenger, the fleet's settings and an image url.
 */
package com.mivitra.taxi.client.core.model.response;

import com.mivitra.taxi.client.core.model.Passenger;
import com.mivitra.taxi.client.core.model.fleet.FleetInfo;

/** The answer to a right verify code. */
public class SignInResponse extends AppResponse {

    private Passenger passenger;
    private FleetInfo fleetInfo;
    private String imageUrl;

    public Passenger getPassenger() {
        return passenger;
    }

    public FleetInfo getFleetInfo() {
        return fleetInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
