/*
 * Receives a CarPriceResponse emitted by an RxJava stream and hands it, with the captured
 * fragment, to the static NewBookFragment.onCarPriceLoaded.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.model.response.CarPriceResponse;

import io.reactivex.functions.Consumer;

// Lambda for onCarPriceLoaded
final  class NewBookFragmentCarPriceConsumer implements Consumer {

    private final NewBookFragment fragment;

    private NewBookFragmentCarPriceConsumer(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentCarPriceConsumer(fragment);
    }

    @Override
    public void accept(Object response) {
        // The Consumer is raw, so the item arrives as Object and is cast here; an item of any
        // other type throws ClassCastException.
        NewBookFragment.onCarPriceLoaded(fragment, (CarPriceResponse) response);
    }
}
