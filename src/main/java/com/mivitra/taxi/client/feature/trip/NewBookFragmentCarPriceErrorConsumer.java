/*
 * Forwards a Throwable from an RxJava stream to the static NewBookFragment.onCarPriceError, which
 * takes no fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import io.reactivex.functions.Consumer;

// Lambda for onCarPriceError
final class NewBookFragmentCarPriceErrorConsumer implements Consumer {

    /**
     * The class holds no state, so this one shared instance serves every caller of lambdaFactory.
     */
    private static final NewBookFragmentCarPriceErrorConsumer INSTANCE = new NewBookFragmentCarPriceErrorConsumer();

    private NewBookFragmentCarPriceErrorConsumer() {
    }

    /**
     * Factory method for this lambda.
     */
    public static Consumer lambdaFactory() {
        return INSTANCE;
    }

    @Override
    public void accept(Object error) {
        NewBookFragment.onCarPriceError((Throwable) error);
    }
}
