/*
 * Delivers a FlatRateResponse from an RxJava stream to the static
 * NewBookFragment.onFlatRateLoaded. It also passes the fragment and activity that lambdaFactory
 * captured.
 */
package com.mivitra.taxi.client.feature.trip;

import android.app.Activity;

import com.mivitra.taxi.client.core.model.book.FlatRateResponse;

import io.reactivex.functions.Consumer;

// Lambda for onFlatRateLoaded
final  class NewBookFragmentFlatRateConsumer implements Consumer {

    private final NewBookFragment fragment;

    /**
     * Captured once at creation and passed as the second argument on each emission, between the
     * fragment and the response.
     */
    private final Activity activity;

    private NewBookFragmentFlatRateConsumer(NewBookFragment fragment, Activity activity) {
        this.fragment =fragment;
        this.activity =activity;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment, Activity activity) {
        return new NewBookFragmentFlatRateConsumer(fragment, activity);
    }

    @Override
    public void accept(Object response) {
        // The item is cast from Object because the Consumer is raw; any non-FlatRateResponse item
        // throws ClassCastException.
        NewBookFragment.onFlatRateLoaded(fragment, activity, (FlatRateResponse) response);
    }
}
