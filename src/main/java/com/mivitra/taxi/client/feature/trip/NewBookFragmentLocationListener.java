/*
 * Implements LocationUtils.Listener so that a successful location result calls the static
 * NewBookFragment.onLocationSuccess with the captured fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.library.app.LocationUtils;

// Lambda for onLocationSuccess
final class NewBookFragmentLocationListener implements LocationUtils.Listener {

    private final NewBookFragment fragment;

    private NewBookFragmentLocationListener(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static LocationUtils.Listener lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentLocationListener(fragment);
    }

    @Override
    public void onSuccess() {
        // onSuccess takes no arguments, so the fragment captured at construction is the only data
        // passed on.
        NewBookFragment.onLocationSuccess(fragment);
    }
}
