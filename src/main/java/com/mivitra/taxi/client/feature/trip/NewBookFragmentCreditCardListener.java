/*
 * Turns a Messages.Listener click into a call to onCreditCardClick on the fragment captured by
 * lambdaFactory.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for onCreditCardClick
final  class NewBookFragmentCreditCardListener implements Messages.Listener {

    private final NewBookFragment fragment;

    private NewBookFragmentCreditCardListener(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentCreditCardListener(fragment);
    }

    @Override
    public void onClick() {
        // This calls an instance method on the fragment, not a static helper, so a null fragment
        // throws NullPointerException when the click fires.
        fragment.onCreditCardClick();
    }
}
