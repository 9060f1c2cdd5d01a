/*
 * Click listener that calls the static NewBookFragment.onPaymentSelected with the fragment
 * captured by lambdaFactory.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for onPaymentSelected
final class NewBookFragmentPaymentListener implements Messages.Listener {

    private final NewBookFragment fragment;

    private NewBookFragmentPaymentListener(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentPaymentListener(fragment);
    }

    @Override
    public void onClick() {
        // Only the fragment is passed on, because Messages.Listener.onClick delivers no data of
        // its own.
        NewBookFragment.onPaymentSelected(fragment);
    }
}
