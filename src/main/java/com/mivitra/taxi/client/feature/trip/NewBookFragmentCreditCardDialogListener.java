/*
 * Click listener that calls the static NewBookFragment.showCreditCardDialog. It passes the
 * fragment and the two boolean flags that were fixed when lambdaFactory created it.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for showCreditCardDialog
final class NewBookFragmentCreditCardDialogListener implements Messages.Listener {

    private final NewBookFragment fragment;

    private final boolean firstOption;

    /**
     * Both flags reach showCreditCardDialog in the order they were given to lambdaFactory, so
     * swapping them at creation swaps them in the dialog call.
     */
    private final boolean secondOption;

    private NewBookFragmentCreditCardDialogListener(NewBookFragment fragment, boolean firstOption, boolean secondOption) {
        this.fragment =fragment;
        this.firstOption =firstOption;
        this.secondOption =secondOption;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment, boolean firstOption, boolean secondOption) {
        // A fresh instance per call lets different clicks carry different flag combinations, for
        // example true/false for one button and false/true for another.
        return new NewBookFragmentCreditCardDialogListener(fragment, firstOption, secondOption);
    }

    @Override
    public void onClick() {
        NewBookFragment.showCreditCardDialog(fragment, firstOption, secondOption);
    }
}
