/*
 * Passes a DirectionResponse emitted by an RxJava stream to the static
 * NewBookFragment.onDirectionLoaded, together with the captured fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.mapprovider.model.DirectionResponse;

import io.reactivex.functions.Consumer;

// Lambda for onDirectionLoaded
final  class NewBookFragmentDirectionConsumer implements Consumer {

    private final NewBookFragment fragment;

    private NewBookFragmentDirectionConsumer(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentDirectionConsumer(fragment);
    }

    @Override
    public void accept(Object response) {
        // The raw Consumer delivers Object, so the item is cast here; any item that is not a
        // DirectionResponse throws ClassCastException.
        NewBookFragment.onDirectionLoaded(fragment, (DirectionResponse) response);
    }
}
