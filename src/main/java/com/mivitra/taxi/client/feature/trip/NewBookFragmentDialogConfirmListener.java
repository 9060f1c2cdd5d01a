/*
 * Click listener that calls onMessageConfirmed on the fragment that lambdaFactory captured.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for onMessageConfirmed()
final class NewBookFragmentDialogConfirmListener implements Messages.Listener {

    private final NewBookFragment fragment;

    private NewBookFragmentDialogConfirmListener(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment) {
        return new NewBookFragmentDialogConfirmListener(fragment);
    }

    @Override
    public void onClick() {
        // This is an instance call on the stored fragment, so the fragment must be non-null by the
        // time the click arrives or a NullPointerException is thrown.
        fragment.onMessageConfirmed();
    }
}
