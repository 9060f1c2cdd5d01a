/*
 * Sends a Throwable from an RxJava stream to the static NewBookFragment.onDirectionError, together
 * with the captured fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import io.reactivex.functions.Consumer;

// Lambda for onDirectionError
final  class NewBookFragmentDirectionErrorConsumer implements Consumer {

    /**
     * Kept because onDirectionError takes the fragment, unlike the car-price error handler, which
     * is a stateless singleton.
     */
    private final NewBookFragment fragment;

    private NewBookFragmentDirectionErrorConsumer(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentDirectionErrorConsumer(fragment);
    }

    @Override
    public void accept(Object error) {
        NewBookFragment.onDirectionError(fragment, (Throwable) error);
    }
}
