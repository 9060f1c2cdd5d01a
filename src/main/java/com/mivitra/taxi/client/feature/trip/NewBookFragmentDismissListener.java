/*
 * Click listener that calls the static NewBookFragment.hideDialog with the fragment given to
 * lambdaFactory.
 */
package com.mivitra.taxi.client.feature.trip;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for hideDialog
final class NewBookFragmentDismissListener implements Messages.Listener {

    private final NewBookFragment fragment;

    private NewBookFragmentDismissListener(NewBookFragment fragment) {
        this.fragment =fragment;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment) {
        // Each call creates a new listener bound to the given fragment, so listeners made for
        // different fragments stay separate.
        return new NewBookFragmentDismissListener(fragment);
    }

    @Override
    public void onClick() {
        NewBookFragment.hideDialog(fragment);
    }
}
