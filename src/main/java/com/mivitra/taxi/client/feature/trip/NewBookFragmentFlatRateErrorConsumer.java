/*
 * Forwards a Throwable from an RxJava stream to the static NewBookFragment.onFlatRateError. It
 * passes the same fragment and activity pair that the flat-rate success consumer receives.
 */
package com.mivitra.taxi.client.feature.trip;

import android.app.Activity;

import io.reactivex.functions.Consumer;

// Lambda for onFlatRateError
final class NewBookFragmentFlatRateErrorConsumer implements Consumer {

    private final NewBookFragment fragment;

    private final Activity activity;

    private NewBookFragmentFlatRateErrorConsumer(NewBookFragment fragment, Activity activity) {
        this.fragment =fragment;
        this.activity =activity;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment, Activity activity) {
        return new NewBookFragmentFlatRateErrorConsumer(fragment, activity);
    }

    @Override
    public void accept(Object error) {
        // The error is cast to Throwable and passed last, after the fragment and activity,
        // matching the argument order of onFlatRateLoaded.
        NewBookFragment.onFlatRateError(fragment, activity, (Throwable) error);
    }
}
