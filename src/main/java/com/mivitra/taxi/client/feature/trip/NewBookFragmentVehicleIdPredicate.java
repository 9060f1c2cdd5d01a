/*
 * Guava Predicate that checks each VehicleMarker against a fixed vehicle id by delegating to
 * NewBookFragment.matchesVehicleId.
 */
package com.mivitra.taxi.client.feature.trip;

import com.google.common.base.Predicate;
import com.mivitra.taxi.client.core.model.vehicle.VehicleMarker;

// Lambda for matchesVehicleId
final class NewBookFragmentVehicleIdPredicate implements Predicate {

    private final String vehicleId;

    private NewBookFragmentVehicleIdPredicate(String vehicleId) {
        this.vehicleId =vehicleId;
    }

    /**
     * Factory method for this lambda.
     */
    public static Predicate lambdaFactory(String vehicleId) {
        return new NewBookFragmentVehicleIdPredicate(vehicleId);
    }

    @Override
    public boolean apply(Object marker) {
        // Arguments go in the order id, then marker, the reverse of matchesMarkerId; an element
        // that is not a VehicleMarker throws ClassCastException.
        return NewBookFragment.matchesVehicleId(vehicleId, (VehicleMarker) marker);
    }
}
