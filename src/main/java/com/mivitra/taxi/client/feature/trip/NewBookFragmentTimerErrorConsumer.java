/*
 * Forwards a Throwable from an RxJava stream to the static NewBookFragment.onTimerError, which
 * needs no fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import io.reactivex.functions.Consumer;

// Lambda for onTimerError
final class NewBookFragmentTimerErrorConsumer implements Consumer {

    /**
     * The class has no fields, so lambdaFactory returns this one shared instance every time.
     */
    private static final NewBookFragmentTimerErrorConsumer INSTANCE = new NewBookFragmentTimerErrorConsumer();

    private NewBookFragmentTimerErrorConsumer() {
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory() {
        return INSTANCE;
    }

    @Override
    public void accept(Object error) {
        NewBookFragment.onTimerError((Throwable) error);
    }
}
