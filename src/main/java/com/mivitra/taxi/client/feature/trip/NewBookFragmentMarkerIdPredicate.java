/*
 * RxJava Predicate that tests each String id against a fixed VehicleMarker by delegating to
 * NewBookFragment.matchesMarkerId.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.model.vehicle.VehicleMarker;

import io.reactivex.functions.Predicate;

// Lambda for matchesMarkerId
final class NewBookFragmentMarkerIdPredicate implements Predicate {

    private final VehicleMarker marker;

    private NewBookFragmentMarkerIdPredicate(VehicleMarker marker) {
        this.marker =marker;
    }

    /**
     * Factory method for this lambda.
     */
    public static Predicate lambdaFactory(VehicleMarker marker) {
        return new NewBookFragmentMarkerIdPredicate(marker);
    }

    @Override
    public boolean test(Object id) {
        // The result is exactly what matchesMarkerId returns; a non-String element throws
        // ClassCastException here rather than yielding false.
        return NewBookFragment.matchesMarkerId(marker, (String) id);
    }
}
