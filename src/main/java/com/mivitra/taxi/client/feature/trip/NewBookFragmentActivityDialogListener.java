/*
 * Turns a Messages.Listener click into a call to the static NewBookFragment.showActivityDialog. It
 * passes along the fragment and activity that lambdaFactory captured when it built the instance.
 */
package com.mivitra.taxi.client.feature.trip;

import android.app.Activity;

import com.mivitra.taxi.client.core.util.Messages;

// Lambda for showActivityDialog
final class NewBookFragmentActivityDialogListener implements Messages.Listener {

    private final NewBookFragment fragment;

    /**
     * Held together with the fragment and passed unchanged on every click, so each click uses the
     * activity from creation time.
     */
    private final Activity activity;

    private NewBookFragmentActivityDialogListener(NewBookFragment fragment, Activity activity) {
        this.fragment =fragment;
        this.activity =activity;
    }

    /**
     * Factory method for this lambda.
     */
    public static Messages.Listener lambdaFactory(NewBookFragment fragment, Activity activity) {
        // Each call returns a new instance, so every listener keeps its own fragment and activity
        // pair.
        return new NewBookFragmentActivityDialogListener(fragment, activity);
    }

    @Override
    public void onClick() {
        NewBookFragment.showActivityDialog(fragment, activity);
    }
}
