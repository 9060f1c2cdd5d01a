/*
 * Consumer for a stream of Long ticks. For each tick it calls NewBookFragment.onPickupTimeTick
 * with the captured fragment, a time value fixed at creation, and the current tick.
 */
package com.mivitra.taxi.client.feature.trip;

import io.reactivex.functions.Consumer;

// Lambda for onPickupTimeTick
final class NewBookFragmentPickupTimeConsumer implements Consumer {

    private final NewBookFragment fragment;

    /**
     * A boxed Long captured once, so every tick reuses the same value; a new time needs a new
     * consumer from lambdaFactory.
     */
    private final Long time;

    private NewBookFragmentPickupTimeConsumer(NewBookFragment fragment, Long time) {
        this.fragment =fragment;
        this.time =time;
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory(NewBookFragment fragment, Long time) {
        return new NewBookFragmentPickupTimeConsumer(fragment, time);
    }

    @Override
    public void accept(Object tick) {
        NewBookFragment.onPickupTimeTick(fragment, time, (Long) tick);
    }
}
