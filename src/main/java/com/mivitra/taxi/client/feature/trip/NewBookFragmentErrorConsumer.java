/*
 * Routes a Throwable from an RxJava stream to the static NewBookFragment.onError, together with
 * the captured fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import io.reactivex.functions.Consumer;

// Lambda for onError
final  class NewBookFragmentErrorConsumer implements Consumer {

    private final NewBookFragment fragment;

    private NewBookFragmentErrorConsumer(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentErrorConsumer(fragment);
    }

    @Override
    public void accept(Object error) {
        // The raw Consumer hands over Object, so the item is cast to Throwable; any other type
        // throws ClassCastException.
        NewBookFragment.onError(fragment, (Throwable) error);
    }
}
