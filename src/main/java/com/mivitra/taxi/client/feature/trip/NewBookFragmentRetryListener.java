/*
 * Click listener that calls the static NewBookFragment.retryAction with the captured fragment.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for retryAction
final class NewBookFragmentRetryListener implements Messages.Listener {

    private final NewBookFragment fragment;

    private NewBookFragmentRetryListener(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment) {
        // Each call creates a new listener, so every dialog that offers a retry gets its own
        // instance bound to the given fragment.
        return new NewBookFragmentRetryListener(fragment);
    }

    @Override
    public void onClick() {
        NewBookFragment.retryAction(fragment);
    }
}
