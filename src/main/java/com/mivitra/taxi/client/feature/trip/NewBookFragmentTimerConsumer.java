/*
 * Consumer for a stream of Long ticks that passes each tick, with the captured fragment, to the
 * static NewBookFragment.onTimerTick.
 */
package com.mivitra.taxi.client.feature.trip;

import io.reactivex.functions.Consumer;

// Lambda for onTimerTick
final  class NewBookFragmentTimerConsumer implements Consumer {

    private final NewBookFragment fragment;

    private NewBookFragmentTimerConsumer(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentTimerConsumer(fragment);
    }

    @Override
    public void accept(Object tick) {
        // The raw Consumer hands over Object, so the tick is cast to Long; any other type throws
        // ClassCastException.
        NewBookFragment.onTimerTick(fragment, (Long) tick);
    }
}
